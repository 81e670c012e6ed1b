package edu.meldato.kucampus.android.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.vo.TransactionVO;

import java.text.NumberFormat;
import java.util.List;

/**
 * The Class TransactionAdapter extends the BaseAdapter
 * to show the transactions for the user in MyAccount Activity.
 */
public class TransactionAdapter extends BaseAdapter{

	/*========================================= Variables ============================================*/
	
	/** Decides the no. of rows to be displayed currently **/
	private int mCount=0;
	
	/** The m_context will hold the Context of the calling Activity */	
	private Context m_context;
	
	/** holds the layoutInflator object */	
	private LayoutInflater m_layoutInflater;
	
	/** Set once the number of visible rows has been computed */
	private boolean flag=false;

	/** Transaction will have the collection of details of each transaction */
	private List<TransactionVO> mTransaction;
	
	/** The viewholder will hold the view. */
	private ViewHolder mviewHolder;
	
	/*======================================== Constructor ============================================*/
	/**
	 * Initialising the class control variables along with passing the
	 * parameters received by constructor
	 *
	 * @param context reference to the calling Context
	 * @param trans list of details of transaction object
	 */
	public TransactionAdapter(Context context, List<TransactionVO> trans, ListView mTransListView) {
		m_context = context;
		m_layoutInflater = LayoutInflater.from(m_context);
		mTransaction = trans;
		// An empty list still reports one row, drawn as a blank filler row. Positions at or past
		// mTransaction.size() are filler.
		mCount= trans.size()!=0?trans.size():1;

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
	 * Returns the TransactionVO at the specified position.
	 *
	 * @param position the position specified.
	 *
	 * @return the item at the specified position, or null for a filler row.
	 */
	public Object getItem(int position) {
		return (position < mTransaction.size())?mTransaction.get(position):null;
	}
	/**
	 * Returns the id of the TransactionVO at the specified position.
	 *
	 * @param position the position specified.
	 *
	 * @return always 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Total rows use the term layout (type 1). Filler positions and ordinary transactions use type
	 * 0.
	 */
	public int getItemViewType(int position) {
		int type = 0;
		TransactionVO trans = null;
		if(mTransaction.size() > position) {
			trans = mTransaction.get(position);
			if (trans.isTotal()){
					type =1;
			} 
		}
		return type;
	}
	
	/**
	 * Returns the view for the TransactionVO at the specified position.
	 *
	 * @param position the position specified.
	 *
	 * @return the view for the TransactionVO at the specified position.
	 */
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		// Runs only on the first row request and pads the count so the rows fill the parent's
		// height. Example: a 600 px parent with 50 px rows gives 600/50 + 1 = 13 rows. The flag is
		// never reset, so this is computed from the first call only.
		if (flag==false){		
			int listsize= parent.getHeight();
			float fragSize=m_context.getResources().getDimension(R.dimen.Tans_list);
			int noOfItemsVisible=(listsize/(int)fragSize)+1;
			if ((mTransaction.size())<noOfItemsVisible){
				setCount(noOfItemsVisible);
				notifyDataSetChanged();			
			}
			flag=true;
		}

		View view = null;

		// The declared view types mean a recycled convertview already has the layout matching this
		// position's type.
		if(convertview == null) {
			int type = getItemViewType(position);
			if (type == 0){
				view = m_layoutInflater.inflate(R.layout.myaccount_transaction_history_list, null);
			} else {
				view = m_layoutInflater.inflate(R.layout.myaccount_transaction_history_term, null);
			}

			mviewHolder=new ViewHolder();
			mviewHolder.lytlistrow = (LinearLayout) view.findViewById(R.id.lyttransrow);
			mviewHolder.txtdate = (TextView) view.findViewById(R.id.txttransdate);
			mviewHolder.txtdescription = (TextView) view.findViewById(R.id.txttransdescription);
			mviewHolder.txtcharge = (TextView) view.findViewById(R.id.txttranscharge);
			mviewHolder.txtpayment = (TextView) view.findViewById(R.id.txttranspayment); 
			mviewHolder.txtbalance = (TextView) view.findViewById(R.id.txttransbalance);

			view.setTag(mviewHolder);
		} else {
			view = convertview;
			mviewHolder = (ViewHolder) view.getTag();
		}

		// Visibility and the row background are reset because this view may last have been used
		// for a hidden filler row.
		if (position<mTransaction.size()){
			mviewHolder.txtdate.setVisibility(View.VISIBLE);
			mviewHolder.txtdescription.setVisibility(View.VISIBLE);
			mviewHolder.txtcharge.setVisibility(View.VISIBLE);
			mviewHolder.txtpayment.setVisibility(View.VISIBLE);
			mviewHolder.txtbalance.setVisibility(View.VISIBLE);

			TransactionVO vo = mTransaction.get(position);			
			if (!vo.isTotal()) {
				mviewHolder.lytlistrow.setBackgroundResource(R.drawable.popup_white);
			}
			if (vo.getDate()!=null){
				mviewHolder.txtdate.setText(DateFormat.format("MM/dd/yyyy", vo.getDate()));
			} else {
				mviewHolder.txtdate.setText("");
			}

			if (vo.getDescription()!=null){
				mviewHolder.txtdescription.setText(vo.getDescription());
			} else {
				mviewHolder.txtdescription.setText("");
			}

			// A missing amount becomes an empty string, which format() shows as "$0.00".
			String  charges = "";
			if (vo.getCharges()!=null ){
				charges = vo.getCharges();
			}
			
			String  payments = "";
			if (vo.getPayments()!=null){
				payments = vo.getPayments();
			}
			
			String  balance = "";
			if (vo.getBalance()!=null){
				balance = vo.getBalance();
			}		
			
			mviewHolder.txtcharge.setText(format(charges));
			mviewHolder.txtpayment.setText(format(payments));
			mviewHolder.txtbalance.setText(format(balance));

		} else {
			mviewHolder.txtdate.setVisibility(View.INVISIBLE);
			mviewHolder.txtdescription.setVisibility(View.INVISIBLE);
			mviewHolder.txtcharge.setVisibility(View.INVISIBLE);
			mviewHolder.txtpayment.setVisibility(View.INVISIBLE);
			mviewHolder.txtbalance.setVisibility(View.INVISIBLE);


			// Filler rows alternate white and grey by position.
			if (position % 2 == 0) {
				mviewHolder.lytlistrow.setBackgroundResource(R.drawable.popup_white);
			} else {
				mviewHolder.lytlistrow.setBackgroundResource(R.drawable.popup_grey);

			}
		}

		return view;
	}
	
	/**
	 * Formats an amount as dollars with two decimals; negative amounts are shown in parentheses.
	 */
	private String format(String val) {
		// Null or empty input counts as zero, so it shows as "$0.00". Example: "-1234.5" becomes
		// "($1,234.50)". The grouping and decimal separators follow the device's default locale.
		// Non-numeric text makes Float.valueOf throw NumberFormatException.
		String amt =  "0.00";
	
		if(val != null && val.length() != 0)
			amt = val;
		
		amt = amt.trim();
		float value = Float.valueOf(amt);
		boolean isNegative = false;
		
		if(value < 0) {
			isNegative = true;
		}
		
		// The sign is removed so the parentheses, not a minus sign, mark a negative amount.
		if(isNegative)
			value = value * -1;
		
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		String result = "$" + nf.format(value);
		
		if(isNegative)
			result = "(" + result + ")";
		
		return result;
	}

	/*========================================= Inner Class ===========================================*/
	private static class ViewHolder {
		LinearLayout lytlistrow;
		TextView txtdate;
		TextView txtdescription;
		TextView txtcharge;
		TextView txtpayment; 
		TextView txtbalance;
	}
}
