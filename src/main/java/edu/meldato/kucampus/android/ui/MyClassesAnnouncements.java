package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.Message;
import edu.meldato.kucampus.android.model.Section;
import edu.meldato.kucampus.android.ui.adapter.MessageListAdapter;
import edu.meldato.kucampus.android.util.DataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the announcements and header details for DataStore.selectedClass. All data is read from
 * DataStore static fields once, in onActivityCreated, so later changes to those fields do not
 * appear until that method runs again.
 */
public class MyClassesAnnouncements extends Fragment
{
	private static final String TAG = "MyClassesAnnouncements";
	private static final String EMPTY_STRING = "";
	private List<Message> mMessage = null;
	private ListView mLstAnnouncement = null;
	private Section mClassSchedule = null;
	private TextView mTxtCourseNumber = null;
	private TextView mTxtCourseInstructor = null;
	private TextView mTxtDesc = null;
	private TextView mTxtEmpty = null;
	private TextView mTxtUnitTitle = null;

	/**
	 * Constructor
	 */
	public MyClassesAnnouncements()
	{
		// Nothing
	}

	/**
	 * Called when the fragment is first attached to its activity.
	 * {@link Fragment#onCreate(android.os.Bundle)} will be called after this.
	 */
	@Override
	public void onAttach( Activity activity )
	{
		Logger.i( TAG, "--- onAttach" );
		super.onAttach( activity );
	}

	/**
	 * Called to do initial creation of a fragment. This is called after
	 * {@link android.app.Fragment#onAttach(android.app.Activity)} and before
	 * {@link android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)}.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		Logger.i( TAG, "------ onCreate" );
		super.onCreate( savedInstanceState );
	}

	/**
	 * Called to create the content view for the fragment. It is the
	 * responsibility of the implementation to create the view or obtained from
	 * an inflated XML layout.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		Logger.i( TAG, "--------- onCreateView" );
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself. Attaching it here would add it twice.
		final View lRootView = inflater.inflate( R.layout.myclasses_announcements, container, false );
		mLstAnnouncement = (ListView) lRootView.findViewById( R.id.lst_announcements_homemessages );
		mTxtCourseNumber = (TextView) lRootView.findViewById( R.id.txt_myclasses_announcements_course_number );
		mTxtCourseInstructor = (TextView) lRootView.findViewById( R.id.txt_myclasses_announcements_instructor );
		mTxtUnitTitle = (TextView) lRootView.findViewById( R.id.txt_myclasses_unit_title );
		mTxtDesc = (TextView) lRootView.findViewById( R.id.txt_myclasses_announcements_desc );
		// This view is made visible only when DataStore.messages or the selected class is null.
		// Nothing in this class hides it again.
		mTxtEmpty = (TextView) lRootView.findViewById( android.R.id.empty );
		return lRootView;
	}

	/**
	 * Called if the parent Activity's
	 * {@link Activity#onCreate(android.os.Bundle)} has returned.
	 */
	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		Logger.i( TAG, "------------ onActivityCreated" );
		super.onActivityCreated( savedInstanceState );
		
        // With no stored messages or no selected class, an empty list is given to the adapter and
        // the empty text is shown. Otherwise the array returned by the selected class's messages()
        // backs the list. Arrays.asList makes it fixed-size, so the adapter cannot add to it or
        // remove from it.
        if ( DataStore.messages != null && DataStore.selectedClass != null ){
        	final Message[] lMessagesToReview = DataStore.messages.toArray(new Message[0]);
            mMessage = Arrays.asList( DataStore.selectedClass.messages( lMessagesToReview ) );
        }else{
        	mMessage = new ArrayList<Message>();
        	mTxtEmpty.setVisibility( View.VISIBLE );
        }
        // update our data
        updateClassMessages();
        // Without a selected class, the header views keep whatever text the layout gives them.
        if (DataStore.selectedClass != null) {
			mClassSchedule = DataStore.selectedClass;
			// update the ui with selected class details
			updateClassDetails();
		}
	}

	/**
	 * Called when the Fragment is visible to the user. This is generally tied
	 * to Activity.onStart of the containing Activity's lifecycle.
	 */
	@Override
	public void onStart()
	{
		Logger.i( TAG, "--------------- onStart" );
		super.onStart();
	}

	/**
	 * Called when the fragment is visible to the user and actively running. It
	 * marks the moment in the lifecycle where fragments receive user input.
	 */
	@Override
	public void onResume()
	{
		Logger.i( TAG, "------------------ onResume" );
		super.onResume();
	}

	/**
	 * This needs mLstAnnouncement from onCreateView and a non-null getActivity(), so it is only
	 * valid once the view exists. Each call replaces the adapter with a new one.
	 */
	private void updateClassMessages()
	{
		if ( mMessage != null ){
			Logger.i( TAG, "updateClassMessages" );
			mLstAnnouncement.setAdapter( new MessageListAdapter ( getActivity(), mMessage, mLstAnnouncement, false ) );
		}
	}

	/**
	 * Update the ui with class selected by the user on MyClasses Component.
	 * Update Class title, course number, instructor, and course description
	 */
	private void updateClassDetails()
	{
		Logger.i( TAG, "updateClassDetails" );
		// A null or empty name or catalog number clears its view, so each call overwrites the
		// previous class's value.
		if ( mClassSchedule.course.name == null || EMPTY_STRING.equals( mClassSchedule.course.name ) ){
			mTxtUnitTitle.setText( EMPTY_STRING );
		}else{
			mTxtUnitTitle.setText( mClassSchedule.course.name );
		}
		if ( mClassSchedule.course.catalogNumber == null || EMPTY_STRING.equals( mClassSchedule.course.catalogNumber ) ){
			mTxtCourseNumber.setText( EMPTY_STRING );
		}else{
			mTxtCourseNumber.setText( mClassSchedule.course.catalogNumber );
		}
		// Both names give "First Last", for example "Ada" and "Lee" give "Ada Lee". A first name
		// alone is shown by itself. An empty first name with a non-empty last name shows the last
		// name alone.
		if ( mClassSchedule.instructor.firstName != null && !EMPTY_STRING.equals( mClassSchedule.instructor.firstName )
				&& mClassSchedule.instructor.lastName != null && !EMPTY_STRING.equals( mClassSchedule.instructor.lastName ) ){
			mTxtCourseInstructor.setText( mClassSchedule.instructor.firstName + " " + mClassSchedule.instructor.lastName );
		}else if ( mClassSchedule.instructor.firstName != null && !EMPTY_STRING.equals( mClassSchedule.instructor.firstName )
				&& ( mClassSchedule.instructor.lastName == null || EMPTY_STRING.equals( mClassSchedule.instructor.lastName ) ) ){
			mTxtCourseInstructor.setText( mClassSchedule.instructor.firstName );
		}else if ( mClassSchedule.instructor.firstName == null || ( EMPTY_STRING.equals( mClassSchedule.instructor.firstName )
				&& mClassSchedule.instructor.lastName != null && !EMPTY_STRING.equals( mClassSchedule.instructor.lastName ) ) ){
			mTxtCourseInstructor.setText( mClassSchedule.instructor.lastName );
		}else{
			mTxtCourseInstructor.setText( EMPTY_STRING );
		}
		// Unlike the other fields, a null or empty description leaves mTxtDesc unchanged.
		if ( mClassSchedule.course.courseDescription != null && !EMPTY_STRING.equals( mClassSchedule.course.courseDescription ) ){
			mTxtDesc.setText( mClassSchedule.course.courseDescription );
		}
	}

	/**
	 * Called when the Fragment is no longer resumed. This is generally tied to
	 * {@link Activity#onPause() Activity.onPause} of the containing Activity's
	 * lifecycle.
	 */
	@Override
	public void onPause()
	{
		Logger.i( TAG, "------------------ onPause" );
		super.onPause();
	}

	/**
	 * Called when the Fragment is no longer started. This is generally tied to
	 * {@link Activity#onStop() Activity.onStop} of the containing Activity's
	 * lifecycle.
	 */
	@Override
	public void onStop()
	{
		Logger.i( TAG, "--------------- onStop" );
		super.onStop();
	}

	/**
	 * Called when the view previously created by
	 * {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)} has been
	 * detached from the fragment. The next time the fragment needs to be
	 * displayed, a new view will be created.
	 */
	@Override
	public void onDestroyView()
	{
		Logger.i( TAG, "------------ onDestroyView" );
		super.onDestroyView();
	}

	/**
	 * Called to do final cleanup of the fragment's state.
	 */
	@Override
	public void onDestroy()
	{
		Logger.i( TAG, "--------- onDestroy" );
		super.onDestroy();
	}

	/**
	 * Called immediately prior to the fragment no longer being associated with
	 * its activity. This is called after Fragment.onDestroy().
	 */
	@Override
	public void onDetach()
	{
		Logger.i( TAG, "--------- onDetach" );
		super.onDetach();
	}
}
