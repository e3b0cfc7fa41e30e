/*
 * Fetches a list of promoted apps for the tools category and shows it through AppListAdapter.
 * onCreateView inflates the list and calls loadApps, which POSTs the category string and, on a
 * reply with status "success", parses the "result" array into AppInfo objects. Other statuses show
 * a toast, and network errors are only logged. onDestroyView cancels the request tagged with this
 * fragment and stops the queue created by loadApps.
 */
package obnoro.DSLRBlurCamera.exit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import obnoro.DSLRBlurCamera.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsFragment extends Fragment {

    private ListView listView;
    private RequestQueue requestQueue;
    /**
     * A new list replaces this one on each successful reply and is what the adapter receives.
     */
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

    private void loadApps() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The only key sent is Category, taken from the tools string resource.
            jsonObject.put("Category", getResources().getString(R.string.tools));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        // UrlDecryptor.decrypt derives the request address from this constant at call time.
        String serverUrl = UrlDecryptor.decrypt("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA7F742D2F9D4B38E68967A8D05410337F5");
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, serverUrl, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Case-insensitive, so "Success" counts; a missing status key throws
                            // into the catch and nothing is shown.
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                JSONArray jsonArray = response.getJSONArray("result");
                                apps = new ArrayList<AppInfo>();
                                // All six keys must be present in each entry; one missing key
                                // throws before the adapter is set.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    AppInfo app = new AppInfo();
                                    app.setAppName(jsonObject.getString("app_name"));
                                    app.setPackageName(jsonObject.getString("package_name"));
                                    app.setAppIcon(jsonObject.getString("app_icon"));
                                    app.setAppBanner(jsonObject.getString("app_banner"));
                                    app.setAppRate(jsonObject.getString("app_rate"));
                                    app.setAppDownload(jsonObject.getString("app_download"));
                                    apps.add(app);
                                }
                                // Responses arrive on the main thread, so the adapter can be set
                                // directly.
                                listView.setAdapter(new AppListAdapter(apps, getActivity()));
                            } else {
                                // Shown whenever the status is anything but success.
                                Toast.makeText(getActivity(), "Threre is no records...", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors go only to the log, leaving the list empty.
                        Log.i("e==>", " --error-- " + error.getMessage());
                    }

                });
        // 500000 ms initial timeout per attempt, roughly 8.3 minutes, with Volley's default
        // retries and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is built on the application context for each load; it ends with the
        // view (onDestroyView).
        jsObjRequest.setTag(this);
        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(jsObjRequest);
    }

    /**
     * The list's request ends with its view: no answer reaches a fragment that is gone, and the
     * queue's threads stop.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.cancelAll(this);
        requestQueue.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.
                fragment_recyclerview_exit, container, false);
        listView = (ListView) view.findViewById(R.id.recyclerview);
        // Each time the view is built a new request and queue are made.
        loadApps();
        return view;
    }
}
