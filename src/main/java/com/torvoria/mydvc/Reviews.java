/*
 * Shows the logged-in user's reviews. getdata posts request_for=getreview with the stored user id
 * through helper_task. The getdata callback then turns the numbered entries of the reply into
 * M_Reviews items for Adptr_Review, or shows the "nodata" view when success is not "1".
 */
package com.torvoria.mydvc;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.mydvc.Adapter.Adptr_Review;
import com.torvoria.mydvc.models.M_Reviews;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Reviews extends AppCompatActivity {
    ListView lvOrder;
    /**
     * This is reused across responses and cleared at the start of each callback, so a repeat load
     * does not duplicate rows.
     */
    ArrayList<M_Reviews> al = new ArrayList<>();
    Utils utils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        utils = new Utils(this);
        lvOrder = findViewById(R.id.lvOrder);
        getdata();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void getdata() {
        ArrayList<NameValuePair> parameter = new ArrayList<>();
        parameter.add(new BasicNameValuePair("request_for", "getreview"));
        // The id falls back to "" when no "user_id" is stored.
        parameter.add(new BasicNameValuePair("id", utils.prefs.getString("user_id", "")));
        utils.showLog("param", "" + parameter);
        // The empty type sends the request to Const.ip, the empty token adds no header, and the
        // null key and image path give a plain form POST.
        new helper_task(Reviews.this, getdata, parameter, Utils.method.POST, "", "", null, null).execute();
    }
    helper_task.Ihelper getdata = new helper_task.Ihelper() {
        @Override
        public void onSet(JSONObject jObj) {
            try {
                al.clear();
                utils.showLog("response", "" + jObj);
                // A null jObj (no network or a failed request) throws here and is caught below, so
                // the views stay as they were.
                if (jObj.getString("success").equalsIgnoreCase("1")) {
                    // The reply is read as "success" plus objects keyed "1".."n", and length()
                    // counts "success" too. For example, keys success, 1, 2, 3 give a length of 4,
                    // so i runs 1 to 3.
                    for (int i = 1; i < jObj.length(); i++) {
                        JSONObject jb = jObj.getJSONObject(String.valueOf(i));
                        M_Reviews review = new M_Reviews();
                        review.setId(jb.getString("id"));
                        review.setMobile(jb.getString("mobile"));
                        review.setUsername(jb.getString("username"));
                        review.setRating(jb.getString("rating"));
                        review.setReviewdesc(jb.getString("review_desc"));
                        al.add(review);
                    }
                    Adptr_Review adapter = new Adptr_Review(Reviews.this, al);
                    findViewById(R.id.nodata).setVisibility(View.GONE);
                    findViewById(R.id.lvOrder).setVisibility(View.VISIBLE);
                    lvOrder.setAdapter(adapter);
                } else {
                    findViewById(R.id.lvOrder).setVisibility(View.GONE);
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                utils.showLog("addcar Exception ", "" + e);
            }
        }
    };
}
