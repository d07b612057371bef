/*
 * Lists the current user's inquiries. getdata posts request_for=getinquiry with the stored user_id
 * through helper_task. The getdata callback turns each numbered entry of the reply into an
 * M_Inquiry and binds the list to the ListView through Adptr_Inquiry. When the reply does not
 * report success, the list is hidden and the no-data view is shown instead.
 */
package com.torvoria.mydvc;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.mydvc.Adapter.Adptr_Inquiry;
import com.torvoria.mydvc.models.M_Inquiry;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Inquiry extends AppCompatActivity {
    Utils utils;
    /**
     * This one list is reused for every reply and cleared at the start of each callback, so
     * fetching again does not duplicate entries.
     */
    ArrayList<M_Inquiry> al = new ArrayList<>();
    ListView lvOrder;
    helper_task.Ihelper getdata = new helper_task.Ihelper() {
        @Override
        public void onSet(JSONObject jObj) {
            try {
                al.clear();
                utils.showLog("response", "" + jObj);
                if (jObj.getString("success").equalsIgnoreCase("1")) {
                    // entries are keyed "1", "2", ... next to the "success" key
                    for (int i = 1; i < jObj.length(); i++) {
                        // jObj.length() counts the "success" key as well, so n entries give a
                        // length of n+1 and i runs from 1 to n; three entries give length 4 and i
                        // = 1, 2, 3. A missing number throws before the adapter is set.
                        JSONObject jb = jObj.getJSONObject(String.valueOf(i));

                        M_Inquiry m = new M_Inquiry();
                        m.setId(jb.getString("id"));
                        m.setMobile(jb.getString("mobile"));
                        m.setName(jb.getString("username"));
                        m.setEmail(jb.getString("emailid"));
                        m.setDesc(jb.getString("description"));
                        m.setLogdate(jb.getString("log_date"));

                        al.add(m);

                    }
                    // A new adapter is built on each successful reply, and the list view is shown
                    // in place of the no-data view.
                    Adptr_Inquiry adapter = new Adptr_Inquiry(Inquiry.this, al);
                    findViewById(R.id.nodata).setVisibility(View.GONE);
                    findViewById(R.id.lvOrderi).setVisibility(View.VISIBLE);
                    lvOrder.setAdapter(adapter);
                }else {
                    findViewById(R.id.lvOrderi).setVisibility(View.GONE);
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                // JSON errors are only logged, so the views keep whatever they showed before.
                utils.showLog("addcar Exception ", "" + e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        utils=new Utils(this);
        lvOrder = findViewById(R.id.lvOrderi);
        // Called after utils and lvOrder are assigned, because the request reads utils.prefs and
        // the callback fills lvOrder.
        getdata();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    public void getdata() {
        ArrayList<NameValuePair> parameter = new ArrayList<>();
        parameter.add(new BasicNameValuePair("request_for", "getinquiry"));
        parameter.add(new BasicNameValuePair("id", utils.prefs.getString("user_id","")));
        utils.showLog("param", "" + parameter);
        new helper_task(this, getdata, parameter, Utils.method.POST, "", "", null, null).execute();
    }
}
