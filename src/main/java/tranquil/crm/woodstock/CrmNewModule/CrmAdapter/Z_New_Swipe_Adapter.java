/*
 * Backs a ListView-style list of new leads with rows that swipe, built on the daimajia swipe
 * library. For a row the library has no view to reuse, generateView inflates it and sets up its
 * SwipeLayout so that a drag from the left pulls out an alternate layout. On every display,
 * fillValues writes the lead at that position into the front text views and into their copies in
 * the alternate layout, then wires the row and its icons to the history, email, SMS and delete
 * screens or to a phone call. The list given to the constructor is kept as the same reference, so
 * the caller's later changes to it show up once the data set is refreshed.
 */
package tranquil.crm.woodstock.CrmNewModule.CrmAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;

import tranquil.crm.woodstock.CrmNewModule.CrmResponces.CrmAllNewResponse;
import tranquil.crm.woodstock.R;
import tranquil.crm.woodstock.CrmNewModule.NewActivities.NewLeadHistoryActivity;
import tranquil.crm.woodstock.overallactivity.CRMdeletbutton;
import tranquil.crm.woodstock.overallactivity.CRMsendEmail;
import tranquil.crm.woodstock.overallactivity.CRMsendSMS;

public class Z_New_Swipe_Adapter extends BaseSwipeAdapter {

    private Activity mContext;
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list.
     */
    private ArrayList<CrmAllNewResponse> crmAllResponses = new ArrayList<>();

    public Z_New_Swipe_Adapter(Activity context, ArrayList<CrmAllNewResponse> dataList) {
        mContext = context;
        crmAllResponses = dataList;
    }

    // This is set resourceId for swipe layout
    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same id, so generateView finds each row's SwipeLayout with this
        // lookup.
        return R.id.swipeingLayout;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        View vieww = LayoutInflater.from(mContext).inflate(R.layout.z_new_swip_list_item, null);
        final SwipeLayout swipeLayout = (SwipeLayout) vieww.findViewById(getSwipeLayoutResourceId(position));

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {

            }
        });

        // PullOut slides the hidden layout in beside the surface as it moves, instead of
        // uncovering it from beneath.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Registers the alternate layout as the view revealed by a drag from the left edge.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, vieww.findViewById(R.id.disActiveMainRLID));


        // A double tap on the row only shows a short toast.
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
                Toast.makeText(mContext, "DoubleClick", Toast.LENGTH_SHORT).show();
            }
        });

        return vieww;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Views are looked up again on every bind because no holder is cached on the row view.
        TextView leadNameTV = (TextView) convertView.findViewById(R.id.newLeadNameTVID);
        TextView projectNameTV = (TextView) convertView.findViewById(R.id.newProjectNameTVID);
        TextView activityDateTV = (TextView) convertView.findViewById(R.id.newActivityDateTVID);

        TextView leadName1TV = (TextView) convertView.findViewById(R.id.newLeadName1TVID);
        TextView projectName1TV = (TextView) convertView.findViewById(R.id.newProjectName1TVID);
        TextView activityDate1TV = (TextView) convertView.findViewById(R.id.newActivityDate1TVID);

        ImageView phoneIcon = (ImageView) convertView.findViewById(R.id.newPhoneRL);
        ImageView mailIcon = (ImageView) convertView.findViewById(R.id.newMailRL);
        ImageView messageIcon = (ImageView) convertView.findViewById(R.id.newMessageRL);
        ImageView deleteIcon = (ImageView) convertView.findViewById(R.id.newDeleteRL);

        // The same three values go into both layouts, so the revealed layout describes the same
        // lead as the surface.
        leadNameTV.setText(crmAllResponses.get(position).getCustomer_name());
        projectNameTV.setText(crmAllResponses.get(position).getProject_name());
        activityDateTV.setText(crmAllResponses.get(position).getActvty_dt());

        leadName1TV.setText(crmAllResponses.get(position).getCustomer_name());
        projectName1TV.setText(crmAllResponses.get(position).getProject_name());
        activityDate1TV.setText(crmAllResponses.get(position).getActvty_dt());

        RelativeLayout mainLeadView = (RelativeLayout)convertView.findViewById(R.id.newMainLeadView);

        // Listeners capture this call's position; because fillValues runs on every bind, a reused
        // row gets fresh listeners for its new position.
        mainLeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(new Intent(mContext, NewLeadHistoryActivity.class));
                intent.putExtra("custid", crmAllResponses.get(position).getCustomer_id());
                intent.putExtra("CUSTOMER_NAME", crmAllResponses.get(position).getCustomer_name());
                mContext.startActivity(intent);
            }
        });

        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read when the icon is tapped, so it reflects the list at that
                // moment.
                String mobileNumber = crmAllResponses.get(position).getMobile();
                numberCalling(mobileNumber);
            }
        });

        mailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(new Intent(mContext, CRMsendEmail.class));

                intent.putExtra("custname", crmAllResponses.get(position).getCustomer_name());
                // Extra keys must match what the receiving screens read, including their spelling.
                intent.putExtra("eamilid", crmAllResponses.get(position).getEmail());
                intent.putExtra("custid", crmAllResponses.get(position).getCustomer_id());
                mContext.startActivity(intent);
            }
        });

        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(new Intent(mContext, CRMsendSMS.class));

                intent.putExtra("custname", crmAllResponses.get(position).getCustomer_name());
                intent.putExtra("number", crmAllResponses.get(position).getMobile());
                intent.putExtra("custid", crmAllResponses.get(position).getCustomer_id());
                mContext.startActivity(intent);
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(new Intent(mContext, CRMdeletbutton.class));
                intent.putExtra("custid", crmAllResponses.get(position).getCustomer_id());
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getCount() {
        return crmAllResponses.size();
    }

    @Override
    public Object getItem(int i) {
        return crmAllResponses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }
    /**
     * Request code for the CALL_PHONE permission request; the hosting Activity receives it in its
     * permission result callback.
     */
    private static final int REQUEST_CALL = 1;
    /**
     * Needs no cast because mContext is already an Activity. When permission is missing it only
     * asks for it, and the call is placed on a later tap once it is granted.
     */
    private void numberCalling(String mobileNumber) {
        if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(mContext,new String[]{Manifest.permission.CALL_PHONE},REQUEST_CALL);
        }
        else
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:"+mobileNumber));
            // NEW_TASK matches the other adapter's call intent and lets the dialer start as its
            // own task.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(callIntent);
        }
    }
}
