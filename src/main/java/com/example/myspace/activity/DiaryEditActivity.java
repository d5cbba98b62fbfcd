/*
 * Form for writing a travel diary entry with title, subtitle and content, sent to the travel-log
 * SOAP service's saveTravelLog method. The title and content are required, and the subtitle may be
 * empty. A valid submit shows a loading dialog and runs SaveTravelLog. Its onPostExecute dismisses
 * the dialog. On success it opens MyDiaryActivity and finishes, and otherwise it shows the server
 * message or a network-error toast.
 */
package com.example.myspace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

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

public class DiaryEditActivity extends Activity implements View.OnClickListener{
    private EditText titleTxt;
    private EditText subTxt;
    private EditText detailTxt;
    SharedPreferences preferences;
    String userName;

    private CommonAlertLoading alertLoading = new CommonAlertLoading();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_edit);

        CommonTopView topView = (CommonTopView) findViewById(R.id.diary_edit_topview);
        topView.setAppTitle("写日志");
        ImageView goBack = topView.getGoBack();
        goBack.setOnClickListener(this);
        Button submitBtn = (Button) findViewById(R.id.diary_submit);
        submitBtn.setOnClickListener(this);
        titleTxt = (EditText) findViewById(R.id.diary_detail_title);
        subTxt = (EditText) findViewById(R.id.diary_sub_title);
        detailTxt = (EditText) findViewById(R.id.diary_neirong);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.goback:
                finish();
                break;
            case R.id.diary_submit:
                // Only an exactly empty title is rejected; a title of spaces passes. The same rule
                // applies to the content check below.
                if(titleTxt.getText().toString().equals("") || titleTxt.getText().toString() == null){
                    Toast.makeText(this,"主标题不能为空",Toast.LENGTH_SHORT).show();
                }else if(detailTxt.getText().toString().equals("") || detailTxt.getText().toString() == null){
                    Toast.makeText(this,"您还没有编辑内容",Toast.LENGTH_SHORT).show();
                }else{
                    alertLoading.showProgressDialog(DiaryEditActivity.this, R.string.common_request_loading, false);
                    // Parameter order title, subtitle, content matches params[0], params[1] and
                    // params[2] in doInBackground.
                    new SaveTravelLog().execute(titleTxt.getText().toString(),subTxt.getText().toString(),detailTxt.getText().toString());
                }
                break;
        }
    }
    private class SaveTravelLog extends AsyncTask<String, Integer, Map<String, Object>>{

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Stays null if any caught failure occurs before parsing, which onPostExecute reports
            // as a network error.
            Map<String, Object> saveRes = null;
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "saveTravelLog");
            // The user code is read from the "autoLogin" preferences at send time, so it reflects
            // the current login. It is "" if none is stored.
            preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
            userName = preferences.getString("userName", "");
            soapRequest.addProperty("userCode", userName);
            soapRequest.addProperty("title", params[0]);
            soapRequest.addProperty("subtitle", params[1]);
            soapRequest.addProperty("content",params[2]);
            System.out.println(params[0]+params[1]+params[2]);
            SoapSerializationEnvelope soapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelop.setOutputSoapObject(soapRequest);
            soapEnvelop.dotNet = true;
            try {
                HttpTransportSE transport = new HttpTransportSE("http://www.tourism-service.example/dllvxhapp//travelLogWebService.asmx");
                // A system property, so this disables keep-alive for the whole process, not only
                // this request.
                System.setProperty("http.keepAlive", "false");
                transport.call("http://tempuri.org/saveTravelLog", soapEnvelop);
                // The response's string form must be a JSON object, which Gson parses into a Map.
                Object result = soapEnvelop.getResponse();
                System.out.println("删除返回的数据为============>"+result.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String,Object>>() {}.getType();
                saveRes = gson.fromJson(result.toString(), type);
                System.out.println("============================"+saveRes.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return saveRes;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            alertLoading.dissmissProgressDialog();
            if (result != null) {
                // "success" must be the string "true"; a JSON boolean parses to Boolean and lands
                // in the else branch, still showing mesg.
                if(result.get("success").equals("true")){
                    Toast.makeText(DiaryEditActivity.this,result.get("mesg").toString(),Toast.LENGTH_SHORT).show();
                    // Opens the diary list, then finishes so that Back does not return to the
                    // submitted form.
                    Intent intent = new Intent(DiaryEditActivity.this,MyDiaryActivity.class);
                    DiaryEditActivity.this.startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(DiaryEditActivity.this,result.get("mesg").toString(),Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DiaryEditActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

    }
}
