/*
 * Fills a popup list with dropbox messages: each row shows the author's name, the date and the
 * HTML comments, plus one button per attachment. A button tap records the attachment name and, if
 * Wi-Fi is available, shows a non-cancelable progress dialog. It then asks the attachment for its
 * binary, passing this adapter as the Callback and an inner ProgressIndicator. Progress updates
 * are posted to the UI thread and written into views that the dialog fragment stores in static
 * fields when it builds its view. setInfo then clears the download directory, opens the received
 * data under the recorded name and dismisses the dialog. Without Wi-Fi an error dialog appears
 * instead.
 */
package edu.meldato.kucampus.android.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.BinaryDocument;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.DropboxAttachment;
import edu.meldato.kucampus.android.model.DropboxMessage;
import edu.meldato.kucampus.android.model.ProgressIndicator;
import edu.meldato.kucampus.android.ui.ErrorDialogFragment;
import edu.meldato.kucampus.android.ui.MyClassesDropBox;
import edu.meldato.kucampus.android.util.DownloadManager;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

import java.util.List;

/**
 * Adapter for creating popup attachements list-view before dropbox
 */
@SuppressWarnings("PMD.TooManyMethods")
public class DropBoxAttachmentsAdapter extends BaseAdapter implements
        Callback, View.OnClickListener {

    private static final String TAG = "DropBoxAttachmentsAdapter";
    /**
     * Backs the rows directly: getCount and getItem read this list with no copy.
     */
    List<DropboxMessage> messages = null;
    /**
     * Static and shared by all adapters; MyDialogFragment sets it from its image background,
     * loadAnimation starts it and dismissDialog stops it.
     */
    static AnimationDrawable mProgressAnim = null;
    Context mContext = null;
    private MyClassesDropBox myClassesDropBox = null;
    /**
     * Written by MyDialogFragment.onCreateView and read by dismissDialog to post the animation
     * stop.
     */
    private static ImageView mImageView = null;
    private Activity mActivity = null;
    /**
     * This and the next two views belong to the latest progress dialog view; setDownloadedBytes
     * and setTotalBytes write into them.
     */
    private static TextView mtxtBytesDownloaded = null;
    private static TextView mtxtTotalBytes = null;
    private static RelativeLayout mLytDownloadText = null;
    /**
     * Re-read by tag "dialog" in getView and showDialog rather than kept up to date.
     */
    private DialogFragment mDialogFragment = null;
    private ErrorDialogFragment mErrDialog = null;
    /**
     * Set by onClick before the download starts and read by setInfo to name the opened file, so a
     * later tap replaces it.
     */
    private String dropboxAttachmentFileName = "";
    /**
     * Kept as text so each downloaded-bytes update can rewrite the total next to it.
     */
    private String mAttachmentTotalSize = "0 KB";

    /**
     * The fragment must be a MyClassesDropBox attached to an activity, since it is cast and
     * getActivity() is dereferenced; the application context is used for inflating and the Wi-Fi
     * check.
     */
    public DropBoxAttachmentsAdapter(final List<DropboxMessage> dropboxmessages,
            final Fragment fragement) {
        messages = dropboxmessages;
        myClassesDropBox = (MyClassesDropBox) fragement;
        mActivity = myClassesDropBox.getActivity();
        mContext = mActivity.getApplicationContext();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(final int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // A row's id is just its position.
        return position;
    }

    @SuppressWarnings("PMD.ExcessiveParameterList")
    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        mDialogFragment = (DialogFragment) myClassesDropBox
                .getFragmentManager().findFragmentByTag("dialog");
        // Only new rows inflate the layout and look up their children; recycled rows get the
        // cached holder from their tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater
                    .from(parent.getContext());
            rowView = inflater.inflate(R.layout.myclasses_dropbox_popup_list,
                    null, true);
            holder = new ViewHolder();
            holder.txtReviewedBy =
                    (TextView) rowView
                            .findViewById(R.id.txt_myclasses_dropbox_popup_list_reviewedby_value);
            holder.txtReviewedByDate =
                    (TextView) rowView
                            .findViewById(R.id.txt_myclasses_dropbox_popup_list_reviewedby_date);
            holder.txtComments =
                    (TextView) rowView
                            .findViewById(R.id.txt_myclasses_dropbox_popup_list_comments_value);
            holder.txtNone =
                    (TextView) rowView
                            .findViewById(R.id.txt_myclasses_dropbox_popup_list_atachements_none);
            holder.lnrlytButtons =
                    (LinearLayout) rowView
                            .findViewById(R.id.lnrlyt_myclasses_dropbox_popup_list_addbtns);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DropboxMessage dropboxmessage = (DropboxMessage) getItem(position);
        if (dropboxmessage != null) {
            // Joins the non-empty name parts, e.g. first "Ana" with a null last name gives "Ana "
            // with a trailing space.
            StringBuffer sb = new StringBuffer();
            if (dropboxmessage.authorFirstName != null
                    && !"".equals(dropboxmessage.authorFirstName)) {
                sb.append(dropboxmessage.authorFirstName).append(" ");
            }
            if (dropboxmessage.authorLastName != null
                    && !"".equals(dropboxmessage.authorLastName)) {
                sb.append(dropboxmessage.authorLastName);
            }
            holder.txtReviewedBy.setText(sb);

            // A missing date or comment clears the text a recycled row showed.
            if (dropboxmessage.messageDate != null
                    && !"".equals(dropboxmessage.messageDate)) {
                holder.txtReviewedByDate.setText(Utils
                        .dateToShortFormWithTime(dropboxmessage.messageDate));
            } else {
                holder.txtReviewedByDate.setText("");
            }

            if (dropboxmessage.comments != null
                    && !"".equals(dropboxmessage.comments)) {
                holder.txtComments.setText(Html
                        .fromHtml(dropboxmessage.comments));
            } else {
                holder.txtComments.setText("");
            }
            // dropboxAttachments is dereferenced, so it must be non-null; an empty array shows the
            // "none" text.
            if (dropboxmessage.dropboxAttachments.length > 0) {
                // Clears buttons left over from the message this recycled row last showed, so they
                // don't accumulate, and the "none" text it may have shown.
                holder.lnrlytButtons.removeAllViews();
                holder.txtNone.setVisibility(View.GONE);
                Logger.i(TAG, "dropboxMessage " + position + "has attachements");

                // one button per attachment, each tagged with its attachment
                for (DropboxAttachment dropboxAttachment : dropboxmessage.dropboxAttachments) {
                    LayoutInflater inflater =
                            (LayoutInflater) mContext
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View attachmentButtonview =
                            inflater
                                    .inflate(
                                            R.layout.myclasses_dropbox_popup_attachements_btn,
                                            null);
                    Button button =
                            (Button) attachmentButtonview
                                    .findViewById(R.id.btn_myclasses_dropbox_popup_attachment_button);
                    Logger.i(TAG, "my content in attachment is "
                            + dropboxAttachment.attachmentName
                            + " its content type is "
                            + dropboxAttachment.contentType);
                    // The tag carries the attachment to onClick, and this adapter handles every
                    // button's click.
                    button.setTag(dropboxAttachment);
                    button.setOnClickListener(this);
                    holder.lnrlytButtons.addView(attachmentButtonview);
                    holder.lnrlytButtons.setVisibility(View.VISIBLE);
                }

            } else {
                // Buttons a recycled row still holds are only hidden here, not removed.
                holder.txtNone.setVisibility(View.VISIBLE);
                holder.lnrlytButtons.setVisibility(View.GONE);

            }

        }

        return rowView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView txtReviewedBy = null;
        TextView txtReviewedByDate = null;
        TextView txtComments = null;
        LinearLayout lnrlytButtons = null;
        TextView txtNone = null;
    }

    /**
     * Does nothing when messages is null; only Wi-Fi counts as a usable connection here. An
     * OutOfMemoryError from showing the dialog or fetching is only logged.
     */
    private void startDownloading(final DropboxAttachment dropboxAttachment) {
        if (messages != null) {
            if (NetworkManager.isWifiAvailable(mContext)) {
                // The indicator needs the adapter so it can route formatted sizes to the dialog's
                // views.
                ProIndicator progressInterface = new ProIndicator();
                progressInterface.setActivity(this);
                try {

                    // The dialog is requested before the fetch starts, so it is in place while the
                    // download reports progress.
                    showDialog(dropboxAttachment);
                    dropboxAttachment.getBinary(this, progressInterface);

                } catch (OutOfMemoryError e) {
                    Logger.i(TAG, "out of memory");

                }
            } else {
                showErrorDialog(mActivity.getResources().getString(
                        R.string.connectionfail),
                        Html.fromHtml(
                                mActivity.getString(R.string.internetwarningmsg))
                                .toString());
            }
        }
    }

    /**
     * Receives raw byte counts from the download and posts them to the activity's UI thread, since
     * the target views may only be touched there. Sizes under 1024 show as bytes, and larger ones
     * as whole KB by integer division, e.g. 1000 gives "1000 B" and 1536 gives "1 KB".
     */
    class ProIndicator implements ProgressIndicator {
        private DropBoxAttachmentsAdapter adapter;

        /**
         * Must be called before any progress callback, since both callbacks dereference the stored
         * adapter.
         */
        public void setActivity(final DropBoxAttachmentsAdapter activity) {
            adapter = activity;

        }

        @Override
        public void setBytesDownloaded(final int size) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setDownloadedBytes(size < 1024 ?
                            Integer.toString(size) + " B" :
                            Integer.toString(size / 1024) + " KB");
                }
            });
        }

        @Override
        public void setTotalBytes(final int size) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setTotalBytes(size < 1024 ?
                            Integer.toString(size) + " B" :
                            Integer.toString(size / 1024) + " KB");
                }
            });

        }

    }

    /**
     * The first update makes the progress text visible; the stored total is rewritten each time so
     * it appears together with the count.
     */
    private void setDownloadedBytes(final String size) {
        mLytDownloadText.setVisibility(View.VISIBLE);
        mtxtBytesDownloaded.setText(size);
        mtxtTotalBytes.setText(mAttachmentTotalSize);
    }

    private void setTotalBytes(final String size) {
        // setTotalBytes keeps the total so that later downloaded-bytes updates can show it again.
        mAttachmentTotalSize = new String(size);
        mtxtTotalBytes.setText(mAttachmentTotalSize);
    }

    /**
     * Only the first element is used, and only when it is a BinaryDocument with data. Earlier
     * files in the download directory are deleted before the new one is opened. The dialog is
     * dismissed on every path, including a null or empty response.
     */
    @Override
    public void setInfo(final AutogenousObject[] response) {
        if (response != null) {
            Logger.i(TAG, "Response array length ====> " + response.length);
            Logger.i(TAG, "Response array length ====> " + response.toString());
        }
        if (response != null
                && (response.length > 0) && response[0] instanceof BinaryDocument) {
            BinaryDocument document = (BinaryDocument) response[0];
            if (document != null) {
                DownloadManager dlmngr = new DownloadManager();
                dlmngr.deleteFilesInDirectory(mContext);
                if (document.data != null) {
                    dlmngr.openDownloadedFile(document.data,
                            dropboxAttachmentFileName, mActivity);
                }

            }
        }
        dismissDialog();
    }

    /**
     * Only attachment buttons are handled; their tag was set to the attachment in getView.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.btn_myclasses_dropbox_popup_attachment_button:
                DropboxAttachment dropboxAttachment =
                        (DropboxAttachment) v.getTag();
                dropboxAttachmentFileName = dropboxAttachment.attachmentName;
                startDownloading(dropboxAttachment);
                break;
            default:
                break;
        }

    }

    // Animation for Download of attachment file
    @SuppressWarnings("deprecation")
    private static void loadAnimation(final ImageView imageView) {
        // Posting defers the start until the view's message queue runs it; it starts the shared
        // static animation, not one taken from the given view.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                mProgressAnim.start();
            }
        });

    }

    // stop Animation for Download of attachment file
    private void stopAnimation(final ImageView imageView) {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                mProgressAnim.stop();
            }
        });
    }

    /**
     * Any existing "dialog" fragment is removed in the same transaction that shows the new one, so
     * only one progress dialog stays under that tag. The transaction also adds a back stack entry.
     */
    void showDialog(final DropboxAttachment dropboxAttachment) {
        Logger.i(TAG, "Show Download Dialog");

        FragmentTransaction ft =
                myClassesDropBox.getFragmentManager().beginTransaction();
        DialogFragment newFragment =
                MyDialogFragment.newInstance(dropboxAttachment);
        mDialogFragment =
                (DialogFragment) myClassesDropBox.getFragmentManager()
                        .findFragmentByTag("dialog");
        if (mDialogFragment != null) {
            ft.remove(mDialogFragment);
        }
        ft.addToBackStack(null);
        newFragment.show(ft, "dialog");
    }

    /**
     * Relies on the dialog's view having set mImageView for the animation stop, then dismisses
     * whatever fragment is tagged "dialog".
     */
    private void dismissDialog() {
        Logger.i(TAG, "Dismiss Download Dialog");
        stopAnimation(mImageView);
        if (myClassesDropBox != null) {
            DialogFragment dialogFragment =
                    (DialogFragment) myClassesDropBox.getFragmentManager()
                            .findFragmentByTag(
                                    "dialog");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }
    }

    /**
     * Same replace-then-show pattern as showDialog, under the separate tag "errdialog" so it does
     * not touch the progress dialog.
     */
    private void showErrorDialog(final String errTitle, final String errMsg) {
        Logger.i(TAG, "showErrorDialog");
        FragmentTransaction ft =
                myClassesDropBox.getFragmentManager().beginTransaction();

        mErrDialog = new ErrorDialogFragment();
        mErrDialog.setTitle(errTitle);
        mErrDialog.setMessage(errMsg);
        Fragment prev =
                myClassesDropBox.getFragmentManager().findFragmentByTag(
                        "errdialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        mErrDialog
                .show(ft, "errdialog");
    }

    /**
     * Dialog for showing Download progress of an attachment
     */
    public static class MyDialogFragment extends DialogFragment {
        /**
         * Static, so it holds the attachment from the latest newInstance call; the tap handler
         * cancels it.
         */
        static DropboxAttachment mDocToDownload = null;

        /**
         * Uses a titleless translucent style and is not cancelable, so back and outside touches
         * don't close it; only the tap handler in onCreateView does.
         */
        static MyDialogFragment newInstance(final DropboxAttachment document) {
            Logger.i(TAG, "Dialog New Instance");
            MyDialogFragment f = new MyDialogFragment();

            f.setStyle(DialogFragment.STYLE_NO_TITLE,
                    R.style.Theme_Dialog_Translucent);
            f.setCancelable(false);
            mDocToDownload = document;
            return f;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public View onCreateView(final LayoutInflater inflater,
                final ViewGroup container,
                final Bundle savedInstanceState) {
            View root =
                    inflater.inflate(R.layout.myclasses_progress_dialog,
                            container, false);
            // Stores this view and the ones below into the adapter's static fields, which is how
            // progress updates reach the dialog.
            mImageView = (ImageView) root.findViewById(R.id.imgProgress);
            mLytDownloadText =
                    (RelativeLayout) root
                            .findViewById(R.id.txt_myclasses_progress_dialog_extrainfo);
            // Change the icon background
            mImageView.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.prg_bar));

            // The prg_bar drawable must be an AnimationDrawable or this cast fails.
            mProgressAnim =
                    (AnimationDrawable) mImageView.getBackground();
            loadAnimation(mImageView);
            mtxtBytesDownloaded =
                    (TextView) root
                            .findViewById(R.id.txt_myclasses_progress_dialog_bytes);
            mtxtTotalBytes =
                    (TextView) root
                            .findViewById(R.id.txt_myclasses_progress_dialog_total);

            Dialog dailog = getDialog();
            if (dailog != null) {
                // swallow the search key while downloading
                dailog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(final DialogInterface dialog, final int keyCode,
                                         final KeyEvent event) {
                        // Returning true consumes only the search key; every other key passes on.
                        return keyCode == KeyEvent.KEYCODE_SEARCH;

                    }
                });

            }
            // tapping the dialog cancels the download
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Dismisses first, then cancels the attachment's download if one is recorded.
                    if (getDialog() != null) {
                        getDialog().dismiss();
                        if (mDocToDownload != null) {
                            mDocToDownload.cancel();
                        }
                    }

                }
            });
            return root;
        }
    }
}
