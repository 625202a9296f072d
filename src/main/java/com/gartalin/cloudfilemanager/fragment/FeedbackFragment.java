/*
 * Feedback form: on submit it validates name, email and description in that order and marks only
 * the first failing field with an error. If a network connection is available, it then posts the
 * message together with device and app details as JSON through OkHttpRequest. The reply's
 * error_code decides whether the form is cleared and the server's message is shown. A transport
 * error shows a fixed snackbar instead.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.util.CommonUtils;
import com.gartalin.cloudfilemanager.util.Constant;
import com.quadavel.listener.OkHttpJSONCallback;
import com.quadavel.listener.OnRVItemClickListener;
import com.quadavel.network.OkHttpRequest;
import com.quadavel.util.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener, OnRVItemClickListener, OkHttpJSONCallback {

    public static final String TAG = FeedbackFragment.class.getSimpleName();
    private EditText etFFName, etFFEmail, etFFDescription;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFFSubmit:
                String name = etFFName.getText().toString().trim();
                String email = etFFEmail.getText().toString().trim();
                String description = etFFDescription.getText().toString().trim();

                // Each failed check breaks out of the switch, so at most one error shows per tap;
                // for example, an empty name hides an invalid email until the name is filled in.
                if (TextUtils.isEmpty(name)) {
                    etFFName.setError(getString(R.string.err_empty_name));
                    break;
                }
                if (TextUtils.isEmpty(email)) {
                    etFFEmail.setError(getString(R.string.err_empty_email));
                    break;
                }
                // The format check runs only after the emptiness check, so an empty email gets the
                // empty-field message instead.
                if (!CommonUtils.isValidEmail(email)) {
                    etFFEmail.setError(getString(R.string.err_invalid_email));
                    break;
                }
                if (TextUtils.isEmpty(description)) {
                    etFFDescription.setError(getString(R.string.err_empty_descrption));
                    break;
                }

                // Without a connection no request is made, and the fields keep their text.
                if (CommonUtils.isInternetAvailable(getActivity())) {
                    sendFeedback(name, email, description);
                } else {
                    BaseUtils.showSnackBar(etFFEmail, getString(R.string.error_check_internet));
                }
                break;
        }

    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.toolbar_title_feedback);
    }

    @Override
    public boolean isBackIcon() {
        return true;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public boolean isDrawerIcon() {
        return false;
    }

    @Override
    public void bindView(View view) {

        etFFName = view.findViewById(R.id.etFFName);
        etFFEmail = view.findViewById(R.id.etFFEmail);
        etFFDescription = view.findViewById(R.id.etFFDescription);
        Button btnFFSubmit = view.findViewById(R.id.btnFFSubmit);
        // This button is the only view wired to onClick, so the single case covers every call.
        btnFFSubmit.setOnClickListener(this);

    }

    @Override
    public void activityCreated(Bundle savedInstanceState) {


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(View v, int position) {

    }


    private void sendFeedback(String name, String email, String description) {
        JSONObject joDeviceInfo = new JSONObject();
        JSONObject joMailContent = new JSONObject();
        try {
            // Version name of the installed package; a NameNotFoundException here jumps to the
            // catch below before any request is built.
            String appVersionName = getActivity().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;

            // OS carries the numeric SDK level, for example 26, not a release name.
            joDeviceInfo.put("OS", Build.VERSION.SDK_INT);
            joDeviceInfo.put("Device", Build.MODEL);
            joDeviceInfo.put("Version", appVersionName);
            joDeviceInfo.put("type", "android");
            joDeviceInfo.put("username", "");

            joMailContent.put("appname", "Cloud File Manager");
            joMailContent.put("appmessage", getString(R.string.app_msg));
            joMailContent.put("appstorelink", "https://itunes.apple.com/us/app/cloud-file-management-data-transfer/id1260454332?mt=8");
            joMailContent.put("appplaystorelink", "https://play.google.com/store/apps/details?id=com.gartalin.cloudfilemanager");
            // User input goes into the mail object; JSONObject escapes quotes and control
            // characters when it is serialized.
            joMailContent.put("name", name);
            joMailContent.put("email", email);
            joMailContent.put("message", description);

            // Both objects are sent as serialized JSON strings over https; request id RC_FEEDBACK comes back
            // in onResponse and onError. The setting cloudfilemanager.feedback.url names another
            // endpoint.
            new OkHttpRequest.Builder()
                    .setUrl(System.getProperty("cloudfilemanager.feedback.url", "https://mail.example/appmail/appfeedbackmail.php"))
                    .addParams("mailcontent", String.valueOf(joMailContent))
                    .addParams("deviceInfo", String.valueOf(joDeviceInfo))
                    .setRequestId(Constant.RequestCodes.RC_FEEDBACK)
                    .setJSONCallback(this)
                    .setActivity(getActivity())
                    .setLoadingMessage(getActivity(), getString(R.string.req_send_feedback))
                    .build().doRequest();

        } catch (JSONException | PackageManager.NameNotFoundException e) {
            // On either exception no request is sent and the user sees nothing; only the stack
            // trace is printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject joResponse, int requestId, Bundle extra) {
        // Closes the progress dialog before reading the result.
        BaseUtils.cancelProgressDialog();
        // optInt yields 0 when error_code is missing or not a number; replies whose code equals
        // neither SUCCESS nor ERROR show nothing.
        switch (joResponse.optInt("error_code")) {
            case Constant.ResponseCode.SUCCESS:
                // Fields are cleared only on success, so after an error reply the user can retry
                // without retyping.
                etFFDescription.setText("");
                etFFName.setText("");
                etFFEmail.setText("");
                BaseUtils.showSnackBar(getActivity().getWindow().getDecorView(), joResponse.optString("message"));
                break;
            case Constant.ResponseCode.ERROR:
                BaseUtils.showSnackBar(getActivity().getWindow().getDecorView(), joResponse.optString("message"));
                break;
        }
    }

    @Override
    public void onError(Throwable error, int requestId, Bundle extra) {
        // requestId is not checked, because the feedback post is the only request this fragment
        // issues.
        BaseUtils.showSnackBar(getActivity().getWindow().getDecorView(), getString(R.string.error_send_feedback));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
