package edu.meldato.kucampus.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.Section;
import edu.meldato.kucampus.android.ui.MyClassesActivity;
import edu.meldato.kucampus.android.util.DataStore;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

import java.util.List;

/**
 * The Class ClassScheduleAdapter.
 */
public class ClassScheduleAdapter extends BaseAdapter {
	/**
	 * Holds the holder of whichever row was bound last; it is reassigned on every getView call, so
	 * nothing should rely on it between calls.
	 */
	private ViewHolder mViewHolder;
	/** The m context. */
	private MyClassesActivity mContext;

	/** The m layout inflater. */
	private LayoutInflater mLayoutInflater;

	/**
	 * Returns the same list reference the adapter reads from.
	 */
	public List<Section> getmClassScheduleList() {
		return mClassScheduleList;
	}

	/**
	 * Replaces the backing list; getCount and getView read it directly, so it must not be null.
	 */
	public void setmClassScheduleList(List<Section> mClassScheduleList) {
		this.mClassScheduleList = mClassScheduleList;
	}

	/**
	 * Instantiates a new class schedule adapter.
	 *
	 * @param context
	 *            the context
	 * @param classSchedule
	 *            the class schedule
	 */
	public ClassScheduleAdapter(MyClassesActivity context,
			List<Section> classSchedule) {

		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mClassScheduleList = classSchedule;
	}

	/** The m class schedule list. */
	private List<Section> mClassScheduleList;

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Row count equals the list size; a null list throws here.
		return mClassScheduleList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mClassScheduleList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates and looks up the child views only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.myclasses_home_classschedule, null);
			mViewHolder = new ViewHolder();
			mViewHolder.courseName = (TextView) convertView
					.findViewById(R.id.txtClsSchCourseName);
			mViewHolder.courseNumber = (TextView) convertView
					.findViewById(R.id.txtClsSchCourseNo);
			mViewHolder.instructor = (TextView) convertView
					.findViewById(R.id.txtClsSchInstructor);
			mViewHolder.classHome = (Button) convertView
					.findViewById(R.id.btnClsSchClassHome);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures this row's section rather than the position.
		final Section scheduleToPass = mClassScheduleList
				.get(position);
		mViewHolder.courseName.setText(scheduleToPass.course.name);
		// The course number is shown only when it is non-null and non-empty; otherwise it is
		// cleared and its title and colon labels are hidden. A recycled row shows them again first.
		convertView.findViewById(R.id.txtClssShCourseNoTitle).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.txtClsSchCourseNoColon).setVisibility(View.VISIBLE);
		if (scheduleToPass.course.catalogNumber != null
				&& !"".equals(scheduleToPass.course.catalogNumber))
			mViewHolder.courseNumber
					.setText(scheduleToPass.course.catalogNumber);
		else {
			mViewHolder.courseNumber.setText("");

			TextView courseNumberTitle = (TextView) convertView
					.findViewById(R.id.txtClssShCourseNoTitle);
			courseNumberTitle.setVisibility(View.GONE);

			TextView courseNumberColon = (TextView) convertView
					.findViewById(R.id.txtClsSchCourseNoColon);
			courseNumberColon.setVisibility(View.GONE);

		}
		// Instructor text: both names give "First Last"; only one non-empty name gives that name
		// alone; neither clears it and hides the title and colon labels.
		convertView.findViewById(R.id.txtClsSchInstructorTitle).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.txtClsSchInstructorColon).setVisibility(View.VISIBLE);
		if ((scheduleToPass.instructor.firstName != null)
				&& scheduleToPass.instructor.firstName.length() > 0
				&& (scheduleToPass.instructor.lastName != null)
				&& (scheduleToPass.instructor.lastName.length() > 0)) {
			mViewHolder.instructor
					.setText(scheduleToPass.instructor.firstName + " "
							+ scheduleToPass.instructor.lastName);
		} else if ((scheduleToPass.instructor.firstName != null)
				&& (scheduleToPass.instructor.firstName.length() > 0)
				&& ((scheduleToPass.instructor.lastName == null) || (scheduleToPass.instructor.lastName
						.length() == 0))) {
			mViewHolder.instructor
					.setText(scheduleToPass.instructor.firstName);
		} else if (((scheduleToPass.instructor.firstName == null) || scheduleToPass.instructor.firstName
				.length() == 0)
				&& (scheduleToPass.instructor.lastName != null)
				&& (scheduleToPass.instructor.lastName.length() > 0)) {
			mViewHolder.instructor.setText(scheduleToPass.instructor.lastName);
		} else {
			mViewHolder.instructor.setText("");
			TextView instructorTitle = (TextView) convertView
					.findViewById(R.id.txtClsSchInstructorTitle);
			instructorTitle.setVisibility(View.GONE);

			TextView courseInstructor = (TextView) convertView
					.findViewById(R.id.txtClsSchInstructorColon);
			courseInstructor.setVisibility(View.GONE);
		}
		// A new listener replaces any earlier one on a recycled button, so a click acts on the
		// section bound last.
		mViewHolder.classHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation happens only when a network connection is reported; otherwise an error
				// dialog is shown and the selection is left unchanged.
				if (NetworkManager.isWifiAvailable(mContext)) {
					Logger.i("ClassScheduleAdapter",
							"************** OnClick ***********");
					// Stored before openAnnouncements is called, so the selection is already in
					// place when it runs.
					DataStore.selectedClass = scheduleToPass;
					mContext.openAnnouncements();
				} else {
					Utils.displayErrDialog(
							mContext,
							"Please ensure your device is connected to the internet and try again",
							false);
				}
			}
		});

		return convertView;
	}

	/**
	 * The Class ViewHolder.
	 */
	private static class ViewHolder {

		/** The course name. */
		TextView courseName;

		/** The course number. */
		TextView courseNumber;

		/** The instructor. */
		TextView instructor;

		/** The class home button. */
		Button classHome;

	}
}
