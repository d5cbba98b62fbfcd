/*
 * Feedback form: the commit button requires non-empty feedback text and a non-empty phone number.
 * It then shows a loading dialog and runs FeedBackTask with the phone and text as its two
 * parameters. The task sends them to the saveFeedback SOAP operation off the UI thread and parses
 * the reply into a map. Its onPostExecute closes the dialog and finishes the activity only when
 * the reply's success value is the string "true".
 */
package com.example.setting.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonTopView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 意见反馈
 *
 */
public class SuggestionActivity extends Activity implements View.OnClickListener {

    private EditText phoneTxt;
    private EditText contextTxt;

    /**
     * Opened before FeedBackTask starts and closed first thing in its onPostExecute.
     */
    private CommonAlertLoading alertLoading = new CommonAlertLoading();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

        CommonTopView topView = (CommonTopView) findViewById(R.id.suggestion_topview);
        topView.setAppTitle("意见反馈");
        ImageView backView = topView.getGoBack();
        backView.setOnClickListener(this);

        Button sugBtn = (Button) findViewById(R.id.suggestion_commit_btn);
        sugBtn.setOnClickListener(this);

        phoneTxt = (EditText) findViewById(R.id.suggestion_phone_text);
        contextTxt = (EditText) findViewById(R.id.suggestion_main_text);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent sees when this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.suggestion_commit_btn:
                // Feedback text is checked before the phone, so an empty form shows only the
                // feedback prompt; whitespace-only text counts as filled.
                if (contextTxt.getText().toString().equals("") || contextTxt.getText().toString() == null) {
                    Toast.makeText(SuggestionActivity.this, "请写下您的意见后再提交", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!phoneTxt.getText().toString().equals("") && phoneTxt.getText().toString() != null) {
                    alertLoading.showProgressDialog(this, R.string.common_request_loading, false);
                    FeedBackTask feedback = new FeedBackTask();
                    // Parameter order matters: index 0 becomes the tel property and index 1 the
                    // content property.
                    feedback.execute(phoneTxt.getText().toString(), contextTxt.getText().toString());
                } else {
                    Toast.makeText(SuggestionActivity.this, "请留下您的手机号后再提交", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns null when the call throws an I/O, XML or null-pointer exception, and onPostExecute
     * shows that as a network error.
     */
    private class FeedBackTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "saveFeedback");
            soapRequest.addProperty("tel", params[0]);
            soapRequest.addProperty("content", params[1]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(soapRequest);
            // With dotNet true, ksoap2 writes the tel and content properties in the form
            // .NET-style services expect, and the SOAP action passed to call names the operation.
            envelope.dotNet = true;
            Map<String, Object> feedbackRes = null;
            try {
                HttpTransportSE httpTransportSE = new HttpTransportSE(
                        "http://www.app-server.example/dllvxhapp//feedbackWebService.asmx");
                // Process-wide JVM property that stops HTTP connections from being kept alive
                // between requests.
                System.setProperty("http.keepAlive", "false");
                httpTransportSE.call("http://tempuri.org/saveFeedback", envelope);
                Object object = envelope.getResponse();
                System.out.println("删除返回的数据为============>" + object.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                // The reply text is read as a JSON object whose success member onPostExecute
                // checks.
                feedbackRes = gson.fromJson(object.toString(), type);
                System.out.println("============================" + feedbackRes.toString());

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return feedbackRes;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            alertLoading.dissmissProgressDialog();
            if (result != null) {
                // Compared as a string, so success must arrive as the JSON string "true"; a JSON
                // boolean would become a Boolean and not equal it.
                if (result.get("success").equals("true")) {
                    Toast.makeText(SuggestionActivity.this, "感谢您的宝贵意见", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SuggestionActivity.this, "反馈失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SuggestionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
