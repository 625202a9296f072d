/*
 * Keeps a local SQLite index of cloud files. The save methods write a file's name and storage type
 * into tbl_filesystem and its details into tbl_filedetails, saveRelationship records parent-child
 * links in tbl_treepath, and getFileList joins the three tables to list a folder's children. Every
 * write goes through initSync, which stores the database in the static db field and opens a
 * transaction, and then finishSync, which commits, ends the transaction and clears db; statements
 * can only be compiled between these two calls. Reads get their own database reference and return
 * only rows whose loginFlag is 1, so deleteAccount can hide a service's files by changing that
 * flag. getDownloadedFileList also drops downloaded rows that have no matching file under the
 * CloudFileManager folder in external storage.
 */
package com.gartalin.cloudfilemanager.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Log;

import com.gartalin.cloudfilemanager.vo.FileListVO;
import com.quadavel.storage.DatabaseUtil;
import com.quadavel.storage.DbException;
import com.quadavel.storage.SharedPreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudFilesDAO {

	/**
	 * Incremented by saveDriveFiles and once for each row the two list readers visit. It is only
	 * logged and never steers control flow.
	 */
	private static int fileCount = 0;
	
	/**
	 * Set by initSync and reset to null by finishSync, so it is non-null only while a write
	 * transaction is open; the write methods compile their statements from it in that window. The
	 * read methods use a local variable of the same name instead.
	 */
	private static SQLiteDatabase db = null;

	/**
	 * The tables the statements here read and write. INSERT or REPLACE keys a file by FS_id and a
	 * link by (parentId, childId); ID numbers the file's notifications.
	 */
	public static final String[] SCHEMA = {
			"CREATE TABLE tbl_filesystem (FS_id TEXT UNIQUE, fileName TEXT, fileStorageType TEXT)",
			"CREATE TABLE tbl_filedetails (ID INTEGER PRIMARY KEY AUTOINCREMENT, FS_id TEXT UNIQUE, fileMimeType TEXT, fileName TEXT, fileExtension TEXT, "
					+ "fileSize TEXT, fileThumbLink TEXT, fileIsShared TEXT, fileRevPath TEXT, clientModifiedDate TEXT, fileStorageType TEXT, loginFlag TEXT, isDownloaded TEXT)",
			"CREATE TABLE tbl_treepath (parentId TEXT, childId TEXT, fileStorageType TEXT, UNIQUE (parentId, childId))" };

	/**
	 * Must run before any statement is compiled from db. The transaction it opens stays open until
	 * finishSync; if getDatabaseInstance throws, the assignment and beginTransaction do not
	 * happen.
	 */
	private static void initSync() throws Exception {
		db = DatabaseUtil.getDatabaseInstance();
		db.beginTransaction();
	}

	/**
	 * The transaction is marked successful before it is ended, so endTransaction commits
	 * everything executed since initSync, including steps that ran before an exception the caller
	 * caught. The finally clears db even if the commit throws.
	 */
	private static void finishSync() throws Exception {
		try {
			db.setTransactionSuccessful();
			db.endTransaction();
		} finally {
			db = null;
		}
	}

	/**
	 * Records that childId sits under parentId. Because tbl_treepath has UNIQUE (parentId,
	 * childId) and the insert is INSERT or REPLACE, saving the same pair twice leaves one row
	 * holding the newer fileStorageType. getFileList matches t.childId to f.FS_id, so childId must
	 * be the FS_id the file was saved with.
	 */
	public static void saveRelationship(String parentId, String childId, String fileStorageType) {
		try {
			initSync();

		} catch (Exception e) {
			e.printStackTrace();
		}

		String INSERT_TREE = "INSERT or REPLACE INTO tbl_treepath(parentId,childId,fileStorageType) VALUES (?,?,?)";

		SQLiteStatement treeStatement = db.compileStatement(INSERT_TREE);
		try {
			// bindString throws IllegalArgumentException on null. The exception is caught below,
			// nothing is inserted, and finishSync still commits the empty transaction.
			treeStatement.bindString(1, parentId);
			treeStatement.bindString(2, childId);
			treeStatement.bindString(3, fileStorageType);
			treeStatement.executeInsert();
			treeStatement.clearBindings();

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			finishSync();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs whether or not the commit succeeded; exceptions from closing are swallowed.
				DatabaseUtil.closeResource(treeStatement, null);
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Saves one file under storage type "1" as two rows in one transaction, a name row in
	 * tbl_filesystem and a details row in tbl_filedetails. Saving the same FS_id again replaces
	 * both rows. REPLACE deletes the old details row and inserts a new one, so the row gets a
	 * fresh AUTOINCREMENT ID each time.
	 */
	public static void saveDriveFiles(String FS_id, String fileMimeType, String fileName, String fileExtension, String fileSize, String fileThumbLink,
			String fileIsShared, String fileRevPath, String clientModifiedDate, String loginFlag, String isDownloaded) {
		try {
			initSync();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String INSERT_FILESYSTEM = "INSERT or REPLACE INTO tbl_filesystem(FS_id,fileName,fileStorageType)VALUES(?,?,?)";

		String INSERT_FILEDETAILS = "INSERT or REPLACE INTO tbl_filedetails("
				+ "FS_id,fileMimeType,fileName,fileExtension,fileSize,fileThumbLink,fileIsShared,fileRevPath,clientModifiedDate,fileStorageType,loginFlag,isDownloaded)"
				+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
		SQLiteStatement fileSystemStatement = db.compileStatement(INSERT_FILESYSTEM);
		SQLiteStatement fileDetailsStatement = db.compileStatement(INSERT_FILEDETAILS);
		
		// Only these three fields have null turned into an empty string here. A null
		// clientModifiedDate, fileRevPath, fileMimeType, fileIsShared, loginFlag or isDownloaded
		// still reaches bindString and makes it throw.
		fileExtension = (fileExtension == null) ? "" : fileExtension;
		fileSize = (fileSize == null) ? "" : fileSize;
		fileThumbLink = (fileThumbLink == null) ? "" : fileThumbLink;
		
		try {

			fileSystemStatement.bindString(1, FS_id);
			fileSystemStatement.bindString(2, fileName);
			fileSystemStatement.bindString(3, "1");
			fileSystemStatement.executeInsert();
			fileSystemStatement.clearBindings();

			// If a bind below throws (for example, fileRevPath is null), the tbl_filesystem row
			// above is already inserted and finishSync still commits it. That FS_id then has no
			// details row, and the join in getFileList leaves it out.
			fileDetailsStatement.bindString(1, FS_id);
			fileDetailsStatement.bindString(2, fileMimeType);
			fileDetailsStatement.bindString(3, fileName);
			fileDetailsStatement.bindString(4, fileExtension);
			fileDetailsStatement.bindString(5, fileSize);
			fileDetailsStatement.bindString(6, fileThumbLink);
			fileDetailsStatement.bindString(7, fileIsShared);
			fileDetailsStatement.bindString(8, fileRevPath);
			fileDetailsStatement.bindString(9, clientModifiedDate);
			fileDetailsStatement.bindString(10, "1");
			fileDetailsStatement.bindString(11, loginFlag);
			fileDetailsStatement.bindString(12, isDownloaded);

			fileDetailsStatement.executeInsert();
			fileDetailsStatement.clearBindings();

			// The count is logged before the increment, so the first save in a process logs 0.
			Log.i("FileCount", String.valueOf(fileCount));
			fileCount++;

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			finishSync();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				DatabaseUtil.closeResource(fileSystemStatement, null);
				DatabaseUtil.closeResource(fileDetailsStatement, null);
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Same two-row save as saveDriveFiles, with "2" as the storage type in both tables; it does
	 * not touch fileCount.
	 */
	public static void saveDropboxFiles(String FS_id, String fileMimeType, String fileName, String fileExtension, String fileSize, String fileThumbLink,
			String fileIsShared, String fileRevPath, String clientModifiedDate, String loginFlag, String isDownloaded) {
		try {
			initSync();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String INSERT_FILESYSTEM = "INSERT or REPLACE INTO tbl_filesystem (FS_id,fileName,fileStorageType) VALUES (?,?,?)";

		String INSERT_FILEDETAILS = "INSERT or REPLACE INTO tbl_filedetails ("
				+ "FS_id,fileMimeType,fileName,fileExtension,fileSize,fileThumbLink,fileIsShared,fileRevPath,clientModifiedDate,fileStorageType,loginFlag,isDownloaded) VALUES "
				+ "(?,?,?,?,?,?,?,?,?,?,?,?)";

		SQLiteStatement fileSystemStatement = db.compileStatement(INSERT_FILESYSTEM);
		SQLiteStatement fileDetailsStatement = db.compileStatement(INSERT_FILEDETAILS);
		
		// This variant also turns a missing clientModifiedDate and revision (folders) into empty
		// strings.
		fileExtension = (fileExtension == null) ? "" : fileExtension;
		fileSize = (fileSize == null) ? "" : fileSize;
		fileThumbLink = ((fileThumbLink == null) ? "" : fileThumbLink);
		clientModifiedDate = ((clientModifiedDate == null) ? "" : clientModifiedDate);
		fileRevPath = ((fileRevPath == null) ? "" : fileRevPath);
		
		
		try {

			fileSystemStatement.bindString(1, FS_id);
			fileSystemStatement.bindString(2, fileName);
			fileSystemStatement.bindString(3, "2");
			fileSystemStatement.executeInsert();
			fileSystemStatement.clearBindings();

			fileDetailsStatement.bindString(1, FS_id);
			fileDetailsStatement.bindString(2, fileMimeType);
			fileDetailsStatement.bindString(3, fileName);
			fileDetailsStatement.bindString(4, fileExtension);
			fileDetailsStatement.bindString(5, fileSize);
			fileDetailsStatement.bindString(6, fileThumbLink);
			fileDetailsStatement.bindString(7, fileIsShared);
			fileDetailsStatement.bindString(8, fileRevPath);
			fileDetailsStatement.bindString(9, clientModifiedDate);
			fileDetailsStatement.bindString(10, "2");
			fileDetailsStatement.bindString(11, loginFlag);
			fileDetailsStatement.bindString(12, isDownloaded);

			fileDetailsStatement.executeInsert();
			fileDetailsStatement.clearBindings();

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			finishSync();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				DatabaseUtil.closeResource(fileSystemStatement, null);
				DatabaseUtil.closeResource(fileDetailsStatement, null);
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Same two-row save, with "3" as the storage type. fileRevPath and clientModifiedDate are
	 * bound as given, so a null in either stops the details insert after the tbl_filesystem row
	 * has been written.
	 */
	public static void saveOneDriveFiles(String FS_id, String fileMimeType, String fileName, String fileExtension, String fileSize, String fileThumbLink,
			String fileIsShared, String fileRevPath, String clientModifiedDate, String loginFlag, String isDownloaded) {
		try {
			initSync();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String INSERT_FILESYSTEM = "INSERT or REPLACE INTO tbl_filesystem (FS_id,fileName,fileStorageType) VALUES (?,?,?)";

		String INSERT_FILEDETAILS = "INSERT or REPLACE INTO tbl_filedetails ("
				+ "FS_id,fileMimeType,fileName,fileExtension,fileSize,fileThumbLink,fileIsShared,fileRevPath,clientModifiedDate,fileStorageType,loginFlag,isDownloaded) VALUES "
				+ "(?,?,?,?,?,?,?,?,?,?,?,?)";

		SQLiteStatement fileSystemStatement = db.compileStatement(INSERT_FILESYSTEM);
		SQLiteStatement fileDetailsStatement = db.compileStatement(INSERT_FILEDETAILS);
		
		fileExtension = (fileExtension == null) ? "" : fileExtension;
		
		try {
			fileSize = (fileSize == null) ? "" : fileSize;
			fileThumbLink = (fileThumbLink == null) ? "" : fileThumbLink;

			fileSystemStatement.bindString(1, FS_id);
			fileSystemStatement.bindString(2, fileName);
			fileSystemStatement.bindString(3, "3");
			fileSystemStatement.executeInsert();
			fileSystemStatement.clearBindings();

			fileDetailsStatement.bindString(1, FS_id);
			fileDetailsStatement.bindString(2, fileMimeType);
			fileDetailsStatement.bindString(3, fileName);
			fileDetailsStatement.bindString(4, fileExtension);
			fileDetailsStatement.bindString(5, fileSize);
			fileDetailsStatement.bindString(6, fileThumbLink);
			fileDetailsStatement.bindString(7, fileIsShared);
			fileDetailsStatement.bindString(8, fileRevPath);
			fileDetailsStatement.bindString(9, clientModifiedDate);
			fileDetailsStatement.bindString(10, "3");
			fileDetailsStatement.bindString(11, loginFlag);
			fileDetailsStatement.bindString(12, isDownloaded);

			fileDetailsStatement.executeInsert();
			fileDetailsStatement.clearBindings();

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			finishSync();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				DatabaseUtil.closeResource(fileSystemStatement, null);
				DatabaseUtil.closeResource(fileDetailsStatement, null);
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Lists logged-in files directly under the given Drive and Dropbox folders. A null
	 * driveFolderId or dropboxFolderId falls back to that service's root id from shared
	 * preferences.
	 */
	public static List<FileListVO> getFileList(String driveFolderId, String dropboxFolderId, String oneDriveFolderId) {

		if (driveFolderId == null) {
			driveFolderId = SharedPreferenceUtil.getString("driveRootId", null);
		}
		if (dropboxFolderId == null) {
			dropboxFolderId = SharedPreferenceUtil.getString("dropboxRootId", null);
		}
				
		// String.valueOf turns an id that is still null (no root saved) into the text "null", and
		// that text is what the query compares parentId against.
		String[] selectionArgs = new String[] { String.valueOf(driveFolderId), String.valueOf(dropboxFolderId) };
		
		// inside a subfolder of one service, the other service's root is left out
		String driveRootId = SharedPreferenceUtil.getString("driveRootId", null);
		
		// Example: getFileList("X", null, null), with X not the drive root, first builds {"X",
		// dropboxRoot} and then blanks index 1, so only X's children are listed. With both ids at
		// their roots, both arguments stay and the two roots' children come back merged.
		// driveFolderId cannot be null here, because a null argument was replaced by this same
		// root id.
		if(driveRootId != null && !driveFolderId.equals(driveRootId)){
			selectionArgs[1] = "";
		}
		
		String dropboxRootId = SharedPreferenceUtil.getString("dropboxRootId", null);
		// In the same way, a Dropbox subfolder blanks the Drive argument. If both ids are
		// subfolders, both arguments become "" and only links with an empty parentId match.
		if(dropboxRootId != null && !dropboxFolderId.equals(dropboxRootId)){
			selectionArgs[0] = "";
		}
				
		// Returns one row per matching tbl_treepath link, so a file linked under both queried
		// parents comes back twice. Rows whose loginFlag is not 1 are dropped.
		String query = "select f.*,fs.fileStorageType from tbl_filedetails f  " + "JOIN  tbl_filesystem fs  " + "ON  f.FS_id=fs.FS_id  " + "JOIN  tbl_treepath t  "
				+ "ON  f.FS_id=t.childId  " + "where  (t.parentId=?  or t.parentId=?) and f.loginFlag=1";

		Cursor cursor = null;

		List<FileListVO> fileListVOs = new ArrayList<FileListVO>();
		try {

			SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();
			cursor = db.rawQuery(query, selectionArgs);

			// getCount() > 0 means moveToFirst lands on a row, so the do-while reads at least one.
			// The column indexes are looked up once and reused for every row.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// This is the AUTOINCREMENT key of tbl_filedetails, passed to setSRId. It changes
				// whenever a save replaces the row.
				int srID = cursor.getColumnIndex("ID");
				int FS_id = cursor.getColumnIndex("FS_id");
				int fileMimeType = cursor.getColumnIndex("fileMimeType");
				int fileName = cursor.getColumnIndex("fileName");
				int fileExtension = cursor.getColumnIndex("fileExtension");
				int fileSize = cursor.getColumnIndex("fileSize");
				int fileThumbLink = cursor.getColumnIndex("fileThumbLink");
				int fileIsShared = cursor.getColumnIndex("fileIsShared");
				int clientModifiedDate = cursor.getColumnIndex("clientModifiedDate");
				int fileStorageType = cursor.getColumnIndex("fileStorageType");
				int isLogin = cursor.getColumnIndex("loginFlag");
				int fileRevPath = cursor.getColumnIndex("fileRevPath");
				int isDownloaded = cursor.getColumnIndex("isDownloaded");
				
				do {
					fileCount++;
					FileListVO fileListVO = new FileListVO.Builder().setFS_id(cursor.getString(FS_id)).setMimeType(cursor.getString(fileMimeType))
							.setFileName(cursor.getString(fileName)).setFileExtension(cursor.getString(fileExtension)).setSize(cursor.getString(fileSize))
							.setFileThumbLink(cursor.getString(fileThumbLink)).setIsShared(cursor.getString(fileIsShared))
							.setClientModifiedDate(cursor.getString(clientModifiedDate)).setFileStorageType(cursor.getString(fileStorageType))
							.setIsLogin(cursor.getString(isLogin)).setSRId(cursor.getString(srID)).setRevPath(cursor.getString(fileRevPath)).setIsDownloaded(cursor.getString(isDownloaded)).build();
					fileListVOs.add(fileListVO);
				} while (cursor.moveToNext());
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				DatabaseUtil.closeResource(null, cursor);
			}
			// whatever went wrong, the files read so far are returned
			return fileListVOs;
		}
	}

	/**
	 * Sets loginFlag on every tbl_filedetails row of one storage type. Both list readers keep only
	 * loginFlag=1, so any other value hides that type's files and leaves the rows in place, and
	 * passing 1 shows them again.
	 */
	public static void deleteAccount(String fileStorageType, String loginFlag) {
		try {
			initSync();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both values go into the SQL text unquoted, so they must be plain literals. For example,
		// ("2", "0") yields UPDATE tbl_filedetails SET loginFlag=0 WHERE fileStorageType=2.
		String UPDATE_LIST = String.format("UPDATE %s SET loginFlag=%s WHERE fileStorageType=%s", "tbl_filedetails", loginFlag, fileStorageType);

		SQLiteStatement statement = db.compileStatement(UPDATE_LIST);
		statement.execute();
		
		try {
			finishSync();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				DatabaseUtil.closeResource(statement, null);
			} catch (Exception ex) {
			}

			// Runs the root listing after the commit. The returned list is discarded, so the only
			// lasting effect of this call is on fileCount.
			getFileList(null, null, null);
		}
	}

	/**
	 * Marks one file as downloaded by setting isDownloaded to 1, the value getDownloadedFileList
	 * filters on. An FS_id with no row changes nothing.
	 */
	public static void updateDownloadStatus(String FS_id){
		try {
			initSync();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String UPDATE_LIST = String.format("UPDATE %s SET isDownloaded=%s WHERE FS_id=?", "tbl_filedetails", "1");

		SQLiteStatement statement = db.compileStatement(UPDATE_LIST);
		// String.valueOf turns a null FS_id into the text "null", so bindString never receives
		// null here.
		statement.bindString(1, String.valueOf(FS_id));
		statement.execute();

		try {
			finishSync();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				DatabaseUtil.closeResource(statement, null);
			} catch (Exception ex) {
			}

			getFileList(null, null, null);
		}
	}
	
	
	/**
	 * Lists downloaded, logged-in files of every storage type straight from tbl_filedetails,
	 * without the tree join. It keeps only files present in local storage and attaches each one's
	 * local path.
	 */
	public static List<FileListVO> getDownloadedFileList() {

		String query = String.format("select * from %s WHERE isDownloaded=%s and loginFlag=1", "tbl_filedetails", "1");
		
		Cursor cursor = null;

		List<FileListVO> fileListVOs = new ArrayList<FileListVO>();
		try {

			SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();
			cursor = db.rawQuery(query, null);

			if (cursor != null && cursor.getCount() > 0) {
				
				cursor.moveToFirst();
				int srID = cursor.getColumnIndex("ID");
				int FS_id = cursor.getColumnIndex("FS_id");
				int fileMimeType = cursor.getColumnIndex("fileMimeType");
				int fileName = cursor.getColumnIndex("fileName");
				int fileExtension = cursor.getColumnIndex("fileExtension");
				int fileSize = cursor.getColumnIndex("fileSize");
				int fileThumbLink = cursor.getColumnIndex("fileThumbLink");
				int fileIsShared = cursor.getColumnIndex("fileIsShared");
				int clientModifiedDate = cursor.getColumnIndex("clientModifiedDate");
				int fileStorageType = cursor.getColumnIndex("fileStorageType");
				int isLogin = cursor.getColumnIndex("loginFlag");
				int fileRevPath = cursor.getColumnIndex("fileRevPath");
				int isDownloaded = cursor.getColumnIndex("isDownloaded");
				
				do {
					fileCount++;
					// Rows whose local copy is missing are skipped but still counted in fileCount.
					// Local files are matched by fileName alone, so two rows of one type with the
					// same name both count as present when that one file exists.
					if (isFileExist(cursor.getString(fileName),cursor.getString(fileStorageType))) {

						// getLocalStoragePath is reached only after isFileExist returned true.
						// That result means the CloudFileManager folder and a service folder
						// exist, so both File objects it needs are created and its asserts hold.
						FileListVO fileListVO = new FileListVO.Builder().setFS_id(cursor.getString(FS_id)).setMimeType(cursor.getString(fileMimeType))
								.setFileName(cursor.getString(fileName)).setFileExtension(cursor.getString(fileExtension)).setSize(cursor.getString(fileSize))
								.setFileThumbLink(cursor.getString(fileThumbLink)).setIsShared(cursor.getString(fileIsShared))
								.setClientModifiedDate(cursor.getString(clientModifiedDate)).setFileStorageType(cursor.getString(fileStorageType))
								.setIsLogin(cursor.getString(isLogin)).setSRId(cursor.getString(srID)).setRevPath(cursor.getString(fileRevPath))
								.setIsDownloaded(cursor.getString(isDownloaded))
								.setLocalFileStoragePath(getLocalStoragePath(cursor.getString(fileName), cursor.getString(fileStorageType))).build();

						fileListVOs.add(fileListVO);
					}
				} while (cursor.moveToNext());
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				DatabaseUtil.closeResource(null, cursor);
			}
			// whatever went wrong, the files read so far are returned
			return fileListVOs;
		}
	}

	/**
	 * Builds <external storage>/CloudFileManager/DriveFiles/<name> for type "1" and the
	 * DropboxFiles path for any other type. For example, "a.pdf" with type "2" gives
	 * …/CloudFileManager/DropboxFiles/a.pdf. A path is built when either service folder exists.
	 */
	static private String getLocalStoragePath(String Filename, String StorageType){
		
		String localpath = null;
	    File driveFile = null;
	    File dropboxFile = null;
	    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	    File folder = new File(extStorageDirectory+"/CloudFileManager" );
		if (folder.exists()) {
		    File dropboxdir = new File(folder+"/DropboxFiles");
		    File drivedir = new File(folder+"/DriveFiles");
		    
		    if(dropboxdir.exists() || drivedir.exists()){
		    	driveFile = new File(drivedir, Filename);
		    	dropboxFile = new File(dropboxdir, Filename);
		    }
		} 
		// Any type other than "1" resolves under DropboxFiles, so rows saved with type "3" are
		// looked up there as well.
		if(StorageType.equals("1")){
			assert driveFile != null;
			localpath = driveFile.getPath();
		}else{
			assert dropboxFile != null;
			localpath = dropboxFile.getPath();
		}
	    return localpath;
	}
	
	/**
	 * Uses the same folder layout as getLocalStoragePath. The file counts as present only if its
	 * own service folder holds a file of that name; a missing folder holds none.
	 */
	static private boolean isFileExist(String Filename, String StorageType){
		
		boolean isFileExistFlag = false;
	    File driveFile = null;
	    File dropboxFile = null;
	    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	    File folder = new File(extStorageDirectory+"/CloudFileManager" );
		if (folder.exists()) {
		    File dropboxdir = new File(folder+"/DropboxFiles");
		    File drivedir = new File(folder+"/DriveFiles");
		    
		    if(dropboxdir.exists() || drivedir.exists()){
		    	driveFile = new File(drivedir, Filename);
		    	dropboxFile = new File(dropboxdir, Filename);
		    }
		} 
		// driveFile is non-null whenever either service folder exists, even if DriveFiles itself
		// is missing; exists() then returns false.
		if(StorageType.equals("1")){
			isFileExistFlag = driveFile != null && driveFile.exists();
		}else{
			isFileExistFlag = dropboxFile != null && dropboxFile.exists();
		}
		
	    return isFileExistFlag;
	}
	
	/**
	 * Writes only clientModifiedDate, on the row with the VO's FS_id. Unlike the save methods it
	 * never inserts, so an FS_id with no row changes nothing.
	 */
	public static void updateLatestTime(FileListVO fileListVO){
		
		try {
			initSync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String UPDATE_LIST = String.format("UPDATE %s SET clientModifiedDate=? WHERE FS_id=?", "tbl_filedetails");

		SQLiteStatement statement = db.compileStatement(UPDATE_LIST);
		statement.bindString(1, String.valueOf(fileListVO.getFileClientModifiedDate()));
		statement.bindString(2, String.valueOf(fileListVO.getFS_id()));
		statement.execute();

		try {
			finishSync();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				DatabaseUtil.closeResource(statement, null);
			} catch (Exception ex) {
			}

			// Runs the same root listing as deleteAccount after the commit, and its result is
			// likewise discarded.
			getFileList(null, null, null);
		}		
	}
}
