/*
 * Shows a list of other apps read from an XML catalog and opens the link of the tapped entry.
 * onCreateView sets up the host activity's header. When a connection is available it starts
 * BackProcess, which streams the catalog through a SAX reader with MySAXParser as its handler. The
 * handler fills the shared moreAppDataList on the background thread. On the main thread,
 * onPostExecute then hides the progress dialog and attaches AppListAdapter, which renders that
 * same list, and the item click listener reads it to pick a URL.
 */
package com.garvovo.mynote.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvovo.mynote.R;
import com.garvovo.mynote.activities.BaseFragmentActivity;
import com.garvovo.mynote.common.EventType;
import com.garvovo.mynote.common.MoreAppData;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.widget.TransparentProgressDialog;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("InflateParams")
public class MoreAppFragment extends Fragment {
    public View rootView;
    public AppListAdapter mAppListAdapter;
    private BaseFragmentActivity mActivity;
    private ListView mListView;
    /**
     * Shared by the parser, the adapter and the click listener. The parser replaces it when the
     * root apps element starts. It is written on the background thread and read on the main thread
     * once onPostExecute has run.
     */
    private List<MoreAppData> moreAppDataList;
    private TransparentProgressDialog mTransparentProgressDialog;

    public MoreAppFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_more_app, container, false);
        // The host must be a BaseFragmentActivity, or this cast throws a ClassCastException.
        mActivity = (BaseFragmentActivity) getActivity();
        mActivity.setHeaderTitle(R.string.lbl_more_apps);
        mActivity.setMenuImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_menu));
        mActivity.setRightImagesVisibility(View.GONE, View.GONE, View.GONE);
        mActivity.setAddVisible(View.VISIBLE);
        mTransparentProgressDialog = new TransparentProgressDialog(mActivity);
        getWidgetRefrence(rootView);
        registerOnClick();
        // The list is created before the task starts, so onPostExecute and getCount find an empty
        // list rather than null when the parse fails or never runs.
        moreAppDataList = new ArrayList<>();
        // Without a connection only the alert is shown, no task runs, and the list view stays
        // without an adapter.
        if (mActivity.getmCommonMethod().check_Internet()) {
            new BackProcess().execute("");
        } else {
            mActivity.getmAppAlertDialog().showDialog(getString(R.string.alt_msg_network_alert), true);
        }
        Bundle bundle = new Bundle();
        bundle.putString(EventType.SCREEN_NAME, EventType.MORE_APPS_SCREEN);
        mActivity.setFirebaseLogEvent(EventType.SCREEN_VIEW, bundle);
        return rootView;
    }

    private void getWidgetRefrence(View v) {
        mListView = v.findViewById(R.id.fragment_more_app);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Positions match the adapter's rows because both index moreAppDataList. Every
                // stored entry already had getUrl called on it in endElement, so its url is not
                // null.
                i.setData(Uri.parse(moreAppDataList.get(position).getUrl()));
                startActivity(i);
            }
        });
    }

    private void registerOnClick() {
        mActivity.MenuIconClick(null, true);
    }

    //App List Adapter
    public class AppListAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call. Each row's own holder lives in that row view's tag,
         * not in this field.
         */
        ViewHolder mViewHolder;

        @Override
        public int getCount() {
            return moreAppDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // saved in the tag is reused, which avoids repeated findViewById calls.
            if (convertview == null) {
                // Inflating with a null parent ignores the layout params of the row's root
                // element, which is why the class suppresses InflateParams.
                convertview = mActivity.getLayoutInflater().inflate(R.layout.row_more_app, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mTextViewTitle = convertview.findViewById(R.id.row_more_app_list_textview_name);
                mViewHolder.mTextViewDescription = convertview.findViewById(R.id.row_contact_list_textview_phone);
                mViewHolder.mImageViewAppIcon = convertview.findViewById(R.id.row_more_app_list_image_dp);
                convertview.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertview.getTag();
            }
            mViewHolder.mTextViewTitle.setText(moreAppDataList.get(position).getTitle());
            mViewHolder.mTextViewDescription.setText(moreAppDataList.get(position).getDescription());
            // Picasso loads the icon asynchronously and shows the placeholder while loading and on
            // failure. Calling into() on a recycled ImageView replaces any earlier request made
            // for that view.
            Picasso.with(mActivity).load(moreAppDataList.get(position).getImage())
                    .noFade().placeholder(R.drawable.icon_placeholder)
                    .error(R.drawable.icon_placeholder).into(mViewHolder.mImageViewAppIcon);
            return convertview;
        }
    }

    public class ViewHolder {
        TextView mTextViewTitle, mTextViewDescription;
        ImageView mImageViewAppIcon;
    }

    //SAX Parser
    public class MySAXParser extends DefaultHandler {

        /**
         * Holds the local name of the element that started most recently. mStringCurrentValue
         * collects that element's text and is reset at every start tag.
         */
        String mStringCurrentTag = "";
        String mStringCurrentValue = "";
        boolean currentElement = false;
        /**
         * The product being built. It is null until the first product start tag.
         */
        MoreAppData moreAppData;

        public MySAXParser() {
            super();
        }

        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // Text is kept only between a start tag and its end tag. Whitespace between elements
            // is ignored after endElement clears the flag. The parser may hand one text over in
            // several pieces, so they are joined.
            if (currentElement) {
                mStringCurrentValue += new String(ch, start, length);
            }
            super.characters(ch, start, length);

        }

        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            currentElement = false;
            // Child fields and the product are matched by the element actually ending.
            if (localName.equalsIgnoreCase("title")) {
                // Each child's text goes to the current product, and a repeated child overwrites
                // the earlier value. A child element that appears before any product finds
                // moreAppData null, and the resulting exception stops the parse in
                // doInBackground's catch.
                moreAppData.setTitle(mStringCurrentValue);
            } else if (localName.equalsIgnoreCase("description")) {
                moreAppData.setDescription(mStringCurrentValue);
            } else if (localName.equalsIgnoreCase("image")) {
                moreAppData.setImage(mStringCurrentValue);
            } else if (localName.equalsIgnoreCase("url_android")) {
                moreAppData.setUrl(mStringCurrentValue);
            } else if (localName.equalsIgnoreCase("product")) {
                // Entries whose url contains the running app's package name are skipped. For
                // example, with package a.b a url containing a.b.pro also matches and is skipped.
                // A product without url_android leaves getUrl unset, so this call can fail.
                if (!moreAppData.getUrl().contains(mActivity.getPackageName())) {
                    // The stored object is not reused, because the next product start tag makes a
                    // fresh MoreAppData.
                    moreAppDataList.add(moreAppData);
                }
            }
            super.endElement(uri, localName, qName);

        }

        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            currentElement = true;
            mStringCurrentTag = localName;
            mStringCurrentValue = "";
            if (mStringCurrentTag.equalsIgnoreCase("apps")) {
                // Each apps start tag replaces the list, so products added before it are dropped.
                moreAppDataList = new ArrayList<>();
            } else if (mStringCurrentTag.equalsIgnoreCase("product")) {
                moreAppData = new MoreAppData();
            }
            super.startElement(uri, localName, qName, attributes);

        }
    }

    //Async Task
    @SuppressLint("StaticFieldLeak")
    public class BackProcess extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is visible for the
            // whole download and parse.
            mTransparentProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // The handler matches elements by localName, which only a namespace-aware parser
                // fills in.
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // The catalog address is a setting in StaticData. The string passed to execute is
                // not used.
                URL sourceUrl = new URL(StaticData.MORE_APPS_URL);
                MySAXParser myXMLHandler = new MySAXParser();
                xr.setContentHandler(myXMLHandler);
                // Never resolve external entities from the downloaded XML
                xr.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // The stream is closed whether parsing finishes or throws.
                try (InputStream mInputStream = sourceUrl.openStream()) {
                    xr.parse(new InputSource(mInputStream));
                }

            } catch (Exception e) {
                // Network, parse and handler failures all end here and are only printed. Products
                // added before the failure remain in the list and are still shown by
                // onPostExecute.
                System.out.println("XML Pasing Excpetion = " + e);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed on every path, including after a failed parse.
            mTransparentProgressDialog.cancel();
            // With zero entries no adapter is attached and the list stays blank.
            if (moreAppDataList.size() > 0) {
                mAppListAdapter = new AppListAdapter();
                mListView.setAdapter(mAppListAdapter);
            }
            super.onPostExecute(aVoid);
        }
    }
}
