/*
 * Shows twelve FAQ rows whose answer text expands and collapses when the row's arrow is tapped.
 * onCreateView binds each arrowN RelativeLayout and detailN TextView by id and registers the
 * fragment as the one click listener for all twelve arrows. It also switches the home activity's
 * shared toolbar to back-arrow mode with the drawer locked closed. onClick matches the tapped view
 * by reference against the arrow fields and flips the matching detail_statusN flag, which tracks
 * whether detailN is visible. onResume shows the activity's profile bar again whenever the
 * fragment returns to the foreground.
 */
package in.almerio.jamnaretailer.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.R;

/**
 * Implements OnClickListener so a single onClick can route the taps from all twelve arrows.
 */
public class FragmentFAQ extends Fragment implements View.OnClickListener {

    View view;

    /**
     * arrowN is the tappable header of FAQ entry N and pairs by number with detailN and
     * detail_statusN.
     */
    RelativeLayout arrow1, arrow2, arrow3, arrow4, arrow5, arrow6,
            arrow7, arrow8, arrow9, arrow10, arrow11,arrow12;

    TextView detail1, detail2, detail3, detail4, detail5, detail6,
            detail7, detail8, detail9, detail10, detail11, detail12;

    /**
     * Layout whose background is set to black when the first arrow is tapped; no other arrow
     * changes it.
     */
    LinearLayout view1;

    /**
     * Each flag records whether the code last made detailN visible. Because each starts false, the
     * first tap on any arrow runs the show branch, whatever visibility the layout gave the answer.
     */
    boolean detail_status1 = false, detail_status2 = false, detail_status3 = false, detail_status4 = false,
            detail_status5 = false, detail_status6 = false, detail_status7 = false, detail_status8 = false,
            detail_status9 = false, detail_status10 = false, detail_status11 = false, detail_status12 = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Every findViewById below searches inside this inflated view, so each id must exist in
        // fragment_faq or the later setOnClickListener calls fail.
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        arrow1 = view.findViewById(R.id.arrow1);
        arrow2 = view.findViewById(R.id.arrow2);
        arrow3 = view.findViewById(R.id.arrow3);
        arrow4 = view.findViewById(R.id.arrow4);
        arrow5 = view.findViewById(R.id.arrow5);
        arrow6 = view.findViewById(R.id.arrow6);
        arrow7 = view.findViewById(R.id.arrow7);
        arrow8 = view.findViewById(R.id.arrow8);
        arrow9 = view.findViewById(R.id.arrow9);
        arrow10 = view.findViewById(R.id.arrow10);
        arrow11 = view.findViewById(R.id.arrow11);
        arrow12 = view.findViewById(R.id.arrow12);

        detail1 = view.findViewById(R.id.detail1);
        detail2 = view.findViewById(R.id.detail2);
        detail3 = view.findViewById(R.id.detail3);
        detail4 = view.findViewById(R.id.detail4);
        detail5 = view.findViewById(R.id.detail5);
        detail6 = view.findViewById(R.id.detail6);
        detail7 = view.findViewById(R.id.detail7);
        detail8 = view.findViewById(R.id.detail8);
        detail9 = view.findViewById(R.id.detail9);
        detail10 = view.findViewById(R.id.detail10);
        detail11 = view.findViewById(R.id.detail11);
        detail12 = view.findViewById(R.id.detail12);

        // The same listener handles every arrow, and onClick tells them apart by comparing
        // references with the fields bound above, so binding must happen before any tap.
        arrow1.setOnClickListener(this);
        arrow2.setOnClickListener(this);
        arrow3.setOnClickListener(this);
        arrow4.setOnClickListener(this);
        arrow5.setOnClickListener(this);
        arrow6.setOnClickListener(this);
        arrow7.setOnClickListener(this);
        arrow8.setOnClickListener(this);
        arrow9.setOnClickListener(this);
        arrow10.setOnClickListener(this);
        arrow11.setOnClickListener(this);
        arrow12.setOnClickListener(this);

        view1 = view.findViewById(R.id.view1);

        // These toolbar widgets are static members of the activity and are shared by every screen,
        // so the last fragment whose onCreateView ran owns the back arrow's listener.
        JaiSarthiHomeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        JaiSarthiHomeActivity.backArrow.setVisibility(View.VISIBLE);
        JaiSarthiHomeActivity.burger.setVisibility(View.GONE);

        JaiSarthiHomeActivity.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back-arrow tap hands off to the activity's normal back handling, as if the
                // system back key were pressed.
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {

        // Branches compare by identity. A view that is none of the twelve arrows falls through
        // every branch and nothing changes.
        if (view == arrow1) {

            // Only this first branch also paints view1 black, on both expand and collapse, so
            // view1 stays black once arrow1 has been tapped.
            view1.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            // A true flag means the answer is showing, so the answer is hidden with GONE, which
            // also frees its space, and the flag is cleared. Otherwise it is shown and the flag is
            // set. Example: tap 1 shows, tap 2 hides, tap 3 shows again.
            if (detail_status1 == true) {
                detail_status1 = false;

                detail1.setVisibility(View.GONE);

            } else {
                detail_status1 = true;

                detail1.setVisibility(View.VISIBLE);

            }


        } else if (view == arrow2) {

            // Same toggle as entry 1 but without the view1 colour change. Each entry keeps its own
            // flag, so several answers can be open at once.
            if (detail_status2 == true) {
                detail_status2 = false;

                detail2.setVisibility(View.GONE);

            } else {
                detail_status2 = true;

                detail2.setVisibility(View.VISIBLE);
            }


        } else if (view == arrow3) {

            if (detail_status3 == true) {
                detail_status3 = false;

                detail3.setVisibility(View.GONE);

            } else {
                detail_status3 = true;

                detail3.setVisibility(View.VISIBLE);
            }


        } else if (view == arrow4) {

            if (detail_status4 == true) {
                detail_status4 = false;

                detail4.setVisibility(View.GONE);

            } else {
                detail_status4 = true;

                detail4.setVisibility(View.VISIBLE);
            }


        } else if (view == arrow5) {

            if (detail_status5 == true) {
                detail_status5 = false;

                detail5.setVisibility(View.GONE);

            } else {
                detail_status5 = true;

                detail5.setVisibility(View.VISIBLE);
            }


        } else if (view == arrow6) {

            if (detail_status6 == true) {
                detail_status6 = false;

                detail6.setVisibility(View.GONE);

            } else {
                detail_status6 = true;

                detail6.setVisibility(View.VISIBLE);
            }


        } else if (view == arrow7) {

            if (detail_status7 == true) {
                detail_status7 = false;

                detail7.setVisibility(View.GONE);

            } else {
                detail_status7 = true;

                detail7.setVisibility(View.VISIBLE);
            }


        } else if (view == arrow8) {

            if (detail_status8 == true) {
                detail_status8 = false;

                detail8.setVisibility(View.GONE);

            } else {
                detail_status8 = true;

                detail8.setVisibility(View.VISIBLE);
            }


        } else if (view == arrow9) {

            if (detail_status9 == true) {
                detail_status9 = false;

                detail9.setVisibility(View.GONE);

            } else {
                detail_status9 = true;

                detail9.setVisibility(View.VISIBLE);
            }


        } else if (view == arrow10) {

            if (detail_status10 == true) {
                detail_status10 = false;

                detail10.setVisibility(View.GONE);

            } else {
                detail_status10 = true;

                detail10.setVisibility(View.VISIBLE);
            }


        } else if (view == arrow11) {

            if (detail_status11 == true) {
                detail_status11 = false;

                detail11.setVisibility(View.GONE);

            } else {
                detail_status11 = true;

                detail11.setVisibility(View.VISIBLE);
            }

        } else if (view == arrow12) {

            if (detail_status12 == true) {
                detail_status12 = false;

                detail12.setVisibility(View.GONE);

            } else {
                detail_status12 = true;

                detail12.setVisibility(View.VISIBLE);
            }

        }}

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only after creation, so coming back from another screen
        // restores the profile bar.
        JaiSarthiHomeActivity.linearProfile.setVisibility(View.VISIBLE);
    }
}
