/*
 * A Picasso request handler for Dropbox images. buildPicassoUri maps a Dropbox file to a URI whose
 * path is the file's display path. For URIs with that scheme and host, load downloads a 64x64 JPEG
 * thumbnail through the shared Dropbox client.
 */
package com.gartalin.cloudfilemanager.dropboxHelper;

import android.net.Uri;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ThumbnailFormat;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Lets Picasso load Dropbox thumbnails from dropbox://dropbox/<path> URIs.
 */
public class FileThumbnailRequestHandler extends RequestHandler {

    private static final String SCHEME = "dropbox";
    private static final String HOST = "dropbox";

    public static Uri buildPicassoUri(FileMetadata file) {
        return new Uri.Builder().scheme(SCHEME).authority(HOST).path(file.getPathDisplay()).build();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme()) && HOST.equals(data.uri.getHost());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        try {
            return new Result(DropboxClientFactory.getClient().files()
                    .getThumbnailBuilder(request.uri.getPath())
                    .withFormat(ThumbnailFormat.JPEG)
                    .withSize(ThumbnailSize.W64H64)
                    .start().getInputStream(), Picasso.LoadedFrom.NETWORK);
        } catch (DbxException e) {
            // IOException is the only checked failure that Picasso's load signature allows, so a
            // Dropbox error ends the image request instead of escaping.
            throw new IOException(e);
        }
    }
}
