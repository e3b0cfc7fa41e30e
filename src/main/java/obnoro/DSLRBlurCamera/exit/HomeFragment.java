/*
 * Shows a list of promoted apps fetched from a server. onCreateView inflates the list and calls
 * loadApps, which POSTs a category string and, on a reply, parses the "result" array into AppInfo
 * objects for HomeListAdapter. The adapter draws position 0 as a banner item and groups the
 * following apps three per row under rotating category titles, hiding positions that do not start
 * a full row. Tapping an app opens its store details page and reports the click through the same
 * request queue, so the queue built in loadApps must exist before any click; onDestroyView cancels
 * the list request and stops that queue.
 */
package obnoro.DSLRBlurCamera.exit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obnoro.DSLRBlurCamera.R;

import com.squareup.picasso.Picasso;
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

public class HomeFragment extends Fragment {

    private ListView listView;
    /**
     * Built anew by each loadApps call and also used by the adapter's click reporting;
     * onDestroyView cancels this fragment's tagged request on it and then stops it.
     */
    private RequestQueue requestQueue;
    /**
     * Replaced by a new list on each successful reply rather than appended to, so a repeated load
     * cannot show entries from an earlier one; the adapter holds the same list object.
     */
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

    /**
     * Sends a POST whose JSON body holds only the Category key, taken from the home1 string
     * resource, and fills the list asynchronously; nothing appears until the reply arrives, and a
     * failed request only logs, leaving the list empty.
     */
    private void loadApps() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Category", getResources().getString(R.string.home1));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        // The address is computed at call time by UrlDecryptor.decrypt from this constant rather
        // than written out.
        String serverUrl = UrlDecryptor.decrypt("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA7465E84348A3065D2B696FBC7DBF61D031DB06F9CAFB0F3D1522BED1BD625C9F1");
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, serverUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without a "result" array, or any entry missing one of the
                            // seven keys, throws JSONException; the adapter is only set after the
                            // whole loop, so one bad entry means no adapter is set for this reply.
                            JSONArray jsonArray = response.getJSONArray("result");
                            apps = new ArrayList<AppInfo>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AppInfo app = new AppInfo();
                                app.setAppName(jsonObject.getString("app_name"));
                                app.setPackageName(jsonObject.getString("package_name"));
                                app.setAppIcon(jsonObject.getString("app_icon"));
                                app.setAppBanner(jsonObject.getString("app_banner"));
                                app.setAppRate(jsonObject.getString("app_rate"));
                                app.setAppDownload(jsonObject.getString("app_download"));
                                app.setCatName(jsonObject.getString("cat_name"));
                                apps.add(app);
                            }
                            // Volley delivers this callback on the main thread, so the ListView
                            // can be touched here; the activity passed in is what the adapter
                            // later uses to start the store intent.
                            listView.setAdapter(new HomeListAdapter(apps, getActivity()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("e==>", " --error-- " + error.getMessage());
                    }
                });
        // The first argument is the initial socket timeout in milliseconds, 500000 ms or about 8
        // minutes 20 seconds per attempt, with Volley's default retry count and backoff
        // multiplier.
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
        // The request starts every time the view is created, so coming back to this fragment from
        // the back stack fetches the list again on a new queue.
        loadApps();
        return view;
    }

    /**
     * Lays out the flat app list as a banner at position 0 followed by groups of three. Its view
     * fields are overwritten by every getView and bindRow call, so they only point into the view
     * most recently bound.
     */
    private class HomeListAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        ArrayList<AppInfo> apps;
        TextView title1, title2, title3, title4, categoryName;
        ImageView icon1, icon2, icon3, icon4, download1, download2, download3, download4;
        LinearLayout row1, row2, row3;
        /**
         * Indexed by (p-1)/3 in getView, so row starts 1, 4, 7, 10, 13 and 16 get these six titles
         * in order, and later rows take them again from the first.
         */
        String[] categoryNames = {"Must have Apps", "Daily 3 Apps", "New Apps", "Top Apps", "Popular Apps", "Apps for Fun"};

        public HomeListAdapter(ArrayList<AppInfo> appList, FragmentActivity activity) {
            this.context = activity;
            apps = appList;
        }

        /**
         * Reports a tap with the tapped package, this app's own package and Status "click", and
         * only logs the outcome. The request carries no tag, so cancelAll(this) in onDestroyView
         * does not remove it, and it relies on the fragment's requestQueue that loadApps built.
         */
        private void sendClickEvent(String packageName, Context context) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("PackageName", packageName);
                jsonObject.put("AppPackageName", context.getPackageName());
                jsonObject.put("Status", "click");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            String serverUrl = UrlDecryptor.decrypt("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA725AD2B01697249BA9BC3E3AE449D3A7E63657D9BDA36226B8E48BD2BA78B2B7E");
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, serverUrl, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("res==>", "send successfully...");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("e==>", " --error-- ");
                        }
                    });
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsObjRequest);
        }

        /**
         * Opens the details page for apps[i] with an ACTION_VIEW intent on the activity given to
         * the constructor, then reports the click; i is position, position + 1 or position + 2
         * from the click listeners.
         */
        public void openStore(int i) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(i).getPackageName()));
            context.startActivity(intent);
            sendClickEvent(apps.get(i).getPackageName(), getActivity());
        }

        /**
         * Fills one row layout with apps i, i + 1 and i + 2 in icon2 to icon4 and title2 to
         * title4, and wires both the slot area and its download icon to openStore for that index.
         * The caller must keep i + 2 < apps.size(), or apps.get throws IndexOutOfBoundsException.
         * It also assigns the categoryName field that getView styles next.
         */
        public void bindRow(View view, final int i) {
            row1 = (LinearLayout) view.findViewById(R.id.rel_app1);
            row2 = (LinearLayout) view.findViewById(R.id.rel_app2);
            row3 = (LinearLayout) view.findViewById(R.id.rel_app3);

            icon2 = (ImageView) view.findViewById(R.id.icon2);
            icon3 = (ImageView) view.findViewById(R.id.icon3);
            icon4 = (ImageView) view.findViewById(R.id.icon4);
            categoryName = (TextView) view.findViewById(R.id.category_name);

            title2 = (TextView) view.findViewById(R.id.title2);
            title3 = (TextView) view.findViewById(R.id.title3);
            title4 = (TextView) view.findViewById(R.id.title4);
            download2 = (ImageView) view.findViewById(R.id.download2);
            download3 = (ImageView) view.findViewById(R.id.download3);
            download4 = (ImageView) view.findViewById(R.id.download4);

            // Picasso fetches each icon URL in the background and sets it into the ImageView when
            // loaded.
            Picasso.with(getActivity()).load(apps.get(i).getAppIcon()).into(icon2);
            Picasso.with(getActivity()).load(apps.get(i + 1).getAppIcon()).into(icon3);
            Picasso.with(getActivity()).load(apps.get(i + 2).getAppIcon()).into(icon4);

            // The typeface is read from assets again for every row bound.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue Light.ttf");
            title2.setTypeface(typeface);
            title3.setTypeface(typeface);
            title4.setTypeface(typeface);

            title2.setText("" + apps.get(i).getAppName());
            title3.setText("" + apps.get(i + 1).getAppName());
            title4.setText("" + apps.get(i + 2).getAppName());


            row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStore(i);
                }
            });
            row2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStore(i + 1);
                }
            });
            row3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStore(i + 2);
                }
            });

            download2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStore(i);
                }
            });
            download3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStore(i + 1);
                }
            });
            download4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStore(i + 2);
                }
            });

        }

        /**
         * Counts every app even though only position 0 and the row starts show content; the other
         * positions still take a slot in the list.
         */
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than an AppInfo, so code wanting the app must
            // index apps.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            View rootView;
            inflater = LayoutInflater.from(getActivity());
            // Position 0 shows the first app's banner image, its name and a download button.
            if (i == 0) {
                rootView = inflater.inflate(R.layout.home_list_item, parent, false);
                RelativeLayout rel1 = (RelativeLayout) rootView.findViewById(R.id.down_lay);
                icon1 = (ImageView) rootView.findViewById(R.id.icon1);
                title1 = (TextView) rootView.findViewById(R.id.title1);
                download1 = (ImageView) rootView.findViewById(R.id.download1);
                Picasso.with(getActivity()).load(apps.get(i).getAppBanner()).into(icon1);

                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue Light.ttf");
                title1.setTypeface(typeface);
                title1.setText("" + apps.get(i).getAppName());

                // A focusable child inside a ListView item keeps the row from getting item clicks;
                // taps here are handled by the explicit listeners below.
                download1.setFocusable(false);
                download1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openStore(i);
                    }
                });
                rel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openStore(i);
                    }
                });
            } else {
                rootView = inflater.inflate(R.layout.first_list_item, parent, false);
                // every third position after the banner starts a row of three apps; other positions are hidden
                if (((i - 1) % 3 == 0) && (i + 2 < apps.size())) {
                    // Trace with 8 apps: position 1 binds apps 1 to 3, position 4 binds apps 4 to
                    // 6, position 7 fails 7 + 2 < 8 and is hidden, so app 7 is not shown;
                    // positions 2, 3, 5 and 6 are hidden as non-row-starts.
                    bindRow(rootView, i);
                    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue Light.ttf");
                    // categoryName was just assigned by bindRow, so these lines must stay after
                    // that call.
                    categoryName.setTypeface(typeface);
                    categoryName.setText("" + categoryNames[(i - 1) / 3 % categoryNames.length]);
                } else {
                    // Height 1 keeps the position in the list while taking almost no space;
                    // getLayoutParams is non-null because inflate was given the parent.
                    rootView.setVisibility(View.INVISIBLE);
                    rootView.getLayoutParams().height = 1;
                }


            }

            return rootView;
        }
    }

}
