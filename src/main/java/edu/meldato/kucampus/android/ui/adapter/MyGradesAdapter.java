package edu.meldato.kucampus.android.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.vo.GradeVO;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The Class MyGradesAdapter extends the BaseAdapter
 * to show the class grades in MyGrades Activity.
 */
public class MyGradesAdapter extends BaseAdapter{
	
	/*========================================= Variables ============================================*/	
	private final String TAG = MyGradesAdapter.class.getCanonicalName();
	/** Decides the no. of rows to be displayed currently **/
	private int mCount=0;
	
	/** The mContext will hold the Context of the calling Activity */	
	private Context mContext;
	
	/** holds the layoutInflator object */	
	private LayoutInflater mLayoutInflater;

	/** The collection of grade details to show */
	private List<GradeVO> mTermGrades;
	
	/** Set once the number of visible rows has been computed */
	private boolean flag=false;
	
	/** The viewholder will hold the view. */
	private ViewHolder mviewHolder;

	/*======================================== Constructor ============================================*/
	/**
	 * Initialising the class control variables along with passing the
	 * parameters received by constructor
	 *
	 * @param context reference to the calling Context
	 * @param termGrades list of details of class taken object
	 */
	public MyGradesAdapter(Context context, List<GradeVO> termGrades) {
		mContext = context;
		mTermGrades = termGrades;
		mLayoutInflater = LayoutInflater.from(mContext);
		// An empty list still reports one row, so a single blank filler row is shown. Positions at
		// or past mTermGrades.size() are filler.
		mCount= mTermGrades.size()>0?mTermGrades.size():1;
		Logger.i(TAG, "Size of classgrades" +mTermGrades.size());
		
	}
	public void setCount(int i) {
		mCount=i;
	}

	/*=========================================== Methods ============================================*/
	/**
	 * Returns the number of rows to be displayed
	 */
	@Override
	public int getCount() {
		return mCount;
	}
	
	/**
	 * Two layouts are used: ordinary grade rows are type 0 and term rows are type 1.
	 * getItemViewType must return only these values.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Returns the GradeVO at the specified position.
	 *
	 * @param position the position specified.
	 *
	 * @return the item at the specified position, or null for a filler row.
	 */
	public Object getItem(int position) {
		
		return position < mTermGrades.size() ? mTermGrades.get(position) : null;
	}
	/**
	 * Filler positions past the list, and a null list, fall back to type 0, the plain grade
	 * layout.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		GradeVO grade = null;
		if(mTermGrades != null && mTermGrades.size() > position) {
			grade = mTermGrades.get(position);
			if (grade.isTerm()){
				type =1;
			} 
		}
		return type;
	}
	
	/**
	 * Returns the id of the GradeVO at the specified position.
	 *
	 * @param position the position specified.
	 *
	 * @return always 0.
	 */
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns the view for the GradeVO at the specified position.
	 *
	 * @param position the position specified.
	 *
	 * @return the view for the GradeVO at the specified position.
	 */
	@Override
    public View getView(int position, View convertview, ViewGroup parent) {
		View view = null;

		// Runs only on the first row request and pads the list to the parent's height using
		// R.dimen.Tans_list as the row height. Example: a 400 px parent with 50 px rows gives
		// 400/50 + 1 = 9 rows, so 5 grades are followed by 4 filler rows. The flag is never reset,
		// so later size changes do not recompute this.
		if (flag==false){
			int listsize= parent.getHeight();
			float fragSize=mContext.getResources().getDimension(R.dimen.Tans_list);
			int noOfItemsVisible=(listsize/(int)fragSize)+1;
			if ((mTermGrades.size())<noOfItemsVisible){
				setCount(noOfItemsVisible);
				notifyDataSetChanged();			
			}
			flag=true;
		}

        // Because two view types are declared, the list hands back a recycled view of the same
        // type as this position. A reused view therefore already has the right layout.
        if(convertview == null) {
        	Logger.i(TAG, "********* Inside null ********");
        	int type = getItemViewType(position);
            if (type == 0){
            view = mLayoutInflater.inflate(R.layout.mygrade_list, null);
            
            } else {
            	view = mLayoutInflater.inflate(R.layout.mygrade_list_total, null);
            }
            
            // Both layouts are looked up with the same eight ids, and every field is later used
            // without a null check. Both layouts must therefore contain all of them.
            mviewHolder=new ViewHolder();
            mviewHolder.txtCourseCode = (TextView) view.findViewById(R.id.txtmygradecoursecode);
            mviewHolder.txtCourseName = (TextView) view.findViewById(R.id.txtmygradecoursename);
            mviewHolder.txtStartDate = (TextView) view.findViewById(R.id.txtmygradestartdate);
            mviewHolder.txtClassSection = (TextView) view.findViewById(R.id.txtmygradeclasssection);
            mviewHolder.txtGrade = (TextView) view.findViewById(R.id.txtmygradegrade);
            mviewHolder.txtGradepts = (TextView) view.findViewById(R.id.txtmygradegradepts); 
            mviewHolder.txtCredits = (TextView) view.findViewById(R.id.txtmygradecredits);
            mviewHolder.txtQtypts = (TextView) view.findViewById(R.id.txtmygradeqtypts);
        
            view.setTag(mviewHolder);
        } else {
            view = convertview;
            mviewHolder = (ViewHolder) view.getTag();
        }

        // Visibility is reset because this view may last have been used for a hidden filler row.
        if (position<mTermGrades.size()){
        	mviewHolder.txtCourseCode.setVisibility(View.VISIBLE);
        	mviewHolder.txtCourseName.setVisibility(View.VISIBLE);
        	mviewHolder.txtStartDate.setVisibility(View.VISIBLE);
        	mviewHolder.txtClassSection.setVisibility(View.VISIBLE);
        	mviewHolder.txtGrade.setVisibility(View.VISIBLE);
        	mviewHolder.txtGradepts.setVisibility(View.VISIBLE);
        	mviewHolder.txtCredits.setVisibility(View.VISIBLE);
        	mviewHolder.txtQtypts.setVisibility(View.VISIBLE);
        	
        	GradeVO vo = mTermGrades.get(position);
        	// "#.00" gives 3.5 as "3.50" and 0.75 as ".75". An exact zero is written as "0.00" by
        	// hand below. Non-numeric text in any of the three number fields throws
        	// NumberFormatException.
        	DecimalFormat f = new DecimalFormat("#.00");
        	if (vo.getCourseCode()!=null && vo.getCourseCode().length()>0){
        		mviewHolder.txtCourseCode.setText(vo.getCourseCode());
        	} else {
        		mviewHolder.txtCourseCode.setText("");
        	}
        	
        	if (vo.getCourseName()!=null && vo.getCourseName().length()>0){
        		mviewHolder.txtCourseName.setText(vo.getCourseName());
        	} else {
        		mviewHolder.txtCourseName.setText("");
        	}
        	
        	if (vo.getStartdate()!=null){
        		// Two-digit year, for example 03/07/12.
        		mviewHolder.txtStartDate.setText(DateFormat.format("MM/dd/yy", vo.getStartdate()));
        	} else {
        		mviewHolder.txtStartDate.setText("");
        	}
        	
        	if (vo.getClasssection()!=null){
        		mviewHolder.txtClassSection.setText(vo.getClasssection());
        	} else {
        		mviewHolder.txtClassSection.setText("");
        	}
        	
        	if (vo.getGrade()!=null && vo.getGrade().length()>0){
        		mviewHolder.txtGrade.setText(vo.getGrade());
        	} else {
        		mviewHolder.txtGrade.setText("");
        	}
        	
        	if (vo.getGradePoints()!=null && vo.getGradePoints().length()>0){

        		double gradePoints= Double.valueOf(vo.getGradePoints());
        		if (gradePoints==0){
        			mviewHolder.txtGradepts.setText("0.00");
        		} else {
        			mviewHolder.txtGradepts.setText(f.format(gradePoints));
        		}
        	} else {
        		mviewHolder.txtGradepts.setText("");
        	}
        	
        	if (vo.getCredits()!=null && vo.getCredits().length()>0){
        		
        		double credit= Double.valueOf(vo.getCredits());
        		if (credit==0){
        			mviewHolder.txtCredits.setText("0.00");
        		} else {
        			mviewHolder.txtCredits.setText(f.format(credit));
        		}
        	} else {
        		mviewHolder.txtCredits.setText("");
        	}
        	
        	if (vo.getQualityPoints()!=null && vo.getQualityPoints().length()>0){
        		
        		double qutpts= Double.valueOf(vo.getQualityPoints());
        		if (qutpts==0){
        			mviewHolder.txtQtypts.setText("0.00");
        		} else {
        			mviewHolder.txtQtypts.setText(f.format(qutpts));
        		}
        	} else {
        		mviewHolder.txtQtypts.setText("");
        	}
        	
        } else {
        	// Filler rows keep their height but hide their text, so the list still fills the
        	// screen.
        	mviewHolder.txtCourseCode.setVisibility(View.INVISIBLE);
        	mviewHolder.txtCourseName.setVisibility(View.INVISIBLE);
        	mviewHolder.txtStartDate.setVisibility(View.INVISIBLE);
        	mviewHolder.txtClassSection.setVisibility(View.INVISIBLE);
        	mviewHolder.txtGrade.setVisibility(View.INVISIBLE);
        	mviewHolder.txtGradepts.setVisibility(View.INVISIBLE);
        	mviewHolder.txtCredits.setVisibility(View.INVISIBLE);
        	mviewHolder.txtQtypts.setVisibility(View.INVISIBLE);
        }


        return view;
    }
	
	/*========================================= Inner Class ===========================================*/
	private static class ViewHolder {
		TextView txtCourseCode;
		TextView txtCourseName;
		TextView txtStartDate;
		TextView txtClassSection;
		TextView txtGrade;
		TextView txtGradepts;
		TextView txtCredits;
		TextView txtQtypts;
	}
}
