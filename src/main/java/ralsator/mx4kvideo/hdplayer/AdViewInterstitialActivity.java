/*
 * Shows a full-screen grid of promoted apps in four columns and sends the user back to
 * TapToStartActivityNew when they leave. The list comes from the shared AdData interstitial list
 * if that list is already filled. Otherwise AdDataInterstitialFetch posts this package name to
 * getadinterstitial.php in the background, stores the parsed entries through
 * AdData.setArrAdDataInterstitial and then calls showAd on the UI thread. Tapping a cell reports
 * the click to updatecount.php in the background and opens the store page for that package.
 */
package ralsator.mx4kvideo.hdplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewInterstitialActivity extends Activity implements View.OnClickListener
{
    /**
     * Back strip in the layout; tapping it leaves the screen the same way the back key does.
     */
    LinearLayout lin_ad_back;
    /**
     * Shared with the grid adapter and the click listener; getAdDataInterstitial appends to it on
     * a background thread.
     */
    ArrayList<TapToStartActivityNew.AdData> arrAdDataInterstitial = new ArrayList<>();

    /**
     * Base address for getadinterstitial.php and updatecount.php.
     */
    public static final String HOST_URL = "http://adservice.example/thug_adservice/";
    /**
     * Set from the "success" field of the fetch reply; only 1 causes the data array to be read.
     */
    int success = 0;
    private Context mContext;
    TextView txt_nav;
    TextView txt_privacyPolicy;

    RecyclerView ad_inter_recycle_view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_inter);
        mContext = this;
        // mContext has to be assigned before this call, since the privacy link, the adapter and
        // the network helpers read it.
        setContentView();
    }

    private void setContentView()
    {
        txt_nav = findViewById(R.id.txt_nav);
        lin_ad_back = findViewById(R.id.lin_ad_back);
        lin_ad_back.setOnClickListener(this);
        txt_privacyPolicy = findViewById(R.id.txt_inter_privacy);
        // The ADS_BY constant is parsed as HTML, so its markup shows as formatted text.
        Spanned text = Html.fromHtml(RalsaTorApps_Const.ADS_BY );
        txt_privacyPolicy.setTextColor(Color.WHITE);
        txt_privacyPolicy.setText(text);
        txt_privacyPolicy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent nav_urlIntent = new Intent(mContext, Privacy_Policy_activity.class);
                // With CLEAR_TOP, a privacy screen already in the task is reused and the
                // activities above it are removed.
                nav_urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nav_urlIntent);
            }
        });
        // A filled shared list is shown straight away; an empty one starts a fetch that ends by
        // calling showAd.
        arrAdDataInterstitial = TapToStartActivityNew.AdData.getArrAdDataInterstitial();
        if (arrAdDataInterstitial.size() > 0)
        {
            showAd();
        }
        else
        {
            new AdDataInterstitialFetch().execute();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.lin_ad_back:
                // Finishes first, then starts the home screen with CLEAR_TOP, so an existing
                // TapToStartActivityNew is brought forward and the activities above it are cleared
                // instead of a new copy being stacked.
                finish();
                Intent homeIntent = new Intent(this, TapToStartActivityNew.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back does the same as the back strip rather than only popping this screen.
        finish();
        Intent homeIntent = new Intent(this, TapToStartActivityNew.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    /**
     * Shows Ad
     */

    private void showAd()
    {
         // Read again from AdData so entries stored by a background fetch are picked up; an empty
         // list goes to callWhenAdNotVisible.
         arrAdDataInterstitial = TapToStartActivityNew.AdData.getArrAdDataInterstitial();
        final boolean isAdMoreThanZero = arrAdDataInterstitial.size() > 0;
        if (isAdMoreThanZero)
        {


            ad_inter_recycle_view = findViewById(R.id.ad_inter_recycle_view);
            ad_inter_recycle_view.setHasFixedSize(true);
            // Freezing the layout stops scrolling and later layout passes, so the grid keeps its
            // first arrangement.
            ad_inter_recycle_view.setLayoutFrozen(true);
            // Cells fill four columns row by row, so nine ads form two full rows and a third row
            // with a single cell.
            GridLayoutManager gridLayoutManager=new GridLayoutManager(this,4);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            ad_inter_recycle_view.setLayoutManager(gridLayoutManager);

            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext,arrAdDataInterstitial);
            ad_inter_recycle_view.setAdapter(adViewAdapter);

            ItemClickSupport.addTo(ad_inter_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // The position indexes the same list the adapter binds, so the opened package
                    // matches the tapped cell.
                    gotoAppStore(arrAdDataInterstitial.get(position).getApp_name(), arrAdDataInterstitial.get(position).getPackage_name());
                }
            });

        }
        else
        {
            callWhenAdNotVisible();
        }
    }

    /**
     * Runs on the UpdateCounter thread; the reply is only logged, and HTTP or I/O errors are
     * ignored.
     */
    private void updateCounter(String clickPackageName)
    {
        try
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(HOST_URL
                    + "updatecount.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext
                    .getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename",
                    clickPackageName));
            // This screen reports adtype "3"; the exit screen sends "2" to the same endpoint.
            nameValuePairs.add(new BasicNameValuePair("adtype", "3"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpclient.execute(httppost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String readResponse = EntityUtils.toString(httpEntity);
            Log.i("Response : ", "" + readResponse);

        } catch (ClientProtocolException e)
        {
        } catch (IOException e)
        {
        }
    }

    private void gotoAppStore(String appName, String packageName)
    {
        // The click report runs in the background, and the store opens without waiting for it.
        new UpdateCounter().execute(packageName);
        try
        {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + packageName)));
        } catch (ActivityNotFoundException anfe)
        {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    /**
     * Calls getadinterstitial.php to fetch data to show Ad.
     */
    private void getAdDataInterstitial()
    {
        // Makes a blocking HTTP POST, so it is only called from
        // AdDataInterstitialFetch.doInBackground.
        try
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(HOST_URL
                    + "getadinterstitial.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpclient.execute(httppost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String readResponse = EntityUtils.toString(httpEntity);
            Log.i("Response : ", "" + readResponse);
            JSONObject jsonObject = new JSONObject(readResponse);
            // A missing or non-numeric "success" throws JSONException, which is caught below, and
            // nothing is added.
            success = jsonObject.getInt("success");
            if (success == 1)
            {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int index = 0; index < jsonArray.length(); index++)
                {
                    // Each element replaces jsonObject; unlike the exit fetch, no description
                    // field is read, so entries without one are still accepted.
                    jsonObject = jsonArray.getJSONObject(index);
                    String appName = jsonObject.getString("app_name");
                    String packageName = jsonObject.getString("package_name");
                    String iconUrl = jsonObject.getString("app_icon");
                    TapToStartActivityNew.AdData adData = new TapToStartActivityNew.AdData();
                    adData.setApp_name(appName);
                    adData.setPackage_name(packageName);
                    adData.setApp_icon(iconUrl);
                    arrAdDataInterstitial.add(adData);
                    // The list is stored after each entry, so a parse error on a later element
                    // keeps the earlier entries stored and shown.
                    TapToStartActivityNew.AdData.setArrAdDataInterstitial(arrAdDataInterstitial);
                }
            }

        } catch (ClientProtocolException e)
        {
        } catch (IOException e)
        {
        } catch (JSONException e)
        {
        }
    }

    private void callWhenAdNotVisible()
    {

    }

    /**
     * Fetches interstitial ad data in the background, then shows the ads.
     */
    private class AdDataInterstitialFetch extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            getAdDataInterstitial();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Runs on the UI thread whether or not the fetch succeeded, and showAd handles the
            // empty case.
            showAd();
        }
    }

    private class UpdateCounter extends AsyncTask<String, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // params[0] is the package passed in by gotoAppStore.
            updateCounter(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }

    }


    /**
     * Binds AdData entries to cells inflated from adview_listitem_inter, keeping a reference to
     * the list it is given rather than a copy.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView>
    {

        ArrayList<TapToStartActivityNew.AdData> data = new ArrayList<>();

        Context context ;
        int layoutResourceId;

        public AdViewAdapter()
        {

        }

        public AdViewAdapter(Context context , ArrayList<TapToStartActivityNew.AdData> data )
        {
            this.data = data;
            this.context= context ;

        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            int layoutIdForListItem = R.layout.adview_listitem_inter;
            // The row is not attached here because RecyclerView attaches each row itself.
            boolean shouldAttachToParentImmediately = false;
            View view = layoutInflater.inflate(layoutIdForListItem, viewGroup, shouldAttachToParentImmediately);
            AdViewHolderView holderView = new AdViewHolderView(view);
            return holderView;
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position)
        {
            TapToStartActivityNew.AdData item = data.get(position);
            // Picasso loads the icon asynchronously, using the activity's mContext rather than the
            // adapter's context field.
            Picasso.with(mContext)
                    .load(item.getApp_icon())
                    .into(holder.appicon);
            holder.appname.setText(item.getApp_name());
            holder.appname.setTextSize(12);
        }

        @Override
        public int getItemCount() {
            return this.data.size();
        }

    }

}
