/*
 * Shows a selected class's drop box as two lists, inbox and outbox, each fetched from a web
 * service only when Wi-Fi is available. Each list has a start step that shows a spinning progress
 * image and a finish step that hides it and binds the current items through DropboxListAdapter.
 * The public isInboxLoading and isOutboxLoading flags record which of the two states each list is
 * in. Fetch callbacks store the returned Dropbox array in the fragment's list field and then run
 * the finish step, while failure callbacks may show an error dialog first. Tapping a row opens a
 * dialog fragment that reads its messages and the fragment reference from static fields.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AsynchronousLinkedList;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.Dropbox;
import edu.meldato.kucampus.android.model.DropboxMessage;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.ui.adapter.DropBoxAttachmentsAdapter;
import edu.meldato.kucampus.android.ui.adapter.DropboxListAdapter;
import edu.meldato.kucampus.android.util.DataStore;
import edu.meldato.kucampus.android.util.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One click listener serves both lists; onItemClick tells them apart by the id of the ListView
 * that was clicked.
 */
public class MyClassesDropBox extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "MyClassesDropBox";

    private ListView mLstInboxes = null;
    private ListView mLstOutboxes = null;
    private Context mContext = null;
    private MyClassesActivity mActivity = null;
    /**
     * Replaced by a new empty list at each inbox load start, and by a fixed-size list view of the
     * fetched array when a fetch succeeds.
     */
    private List<Dropbox> mDropBoxInbox = null;
    private List<Dropbox> mDropBoxOutbox = null;
    private ImageView mInboxProgressBar = null;
    private ImageView mOutboxProgressBar = null;
    private View mEmptyViewInbox = null;
    private View mEmptyViewOutbox = null;
    private AnimationDrawable mprogressbarInboxAnimation = null;
    private AnimationDrawable mprogressbarOutboxAnimation = null;
    private MyDropBoxDialogFragment mDropBoxDialog = null;
    /**
     * Orientation recorded in onCreate; onActivityCreated compares it with the activity's current
     * orientation to choose between fetching and redrawing.
     */
    private int mOrientation;
    /**
     * True from the inbox start step until its finish step; runInBoxesAsync checks it so a second
     * request is not sent while one is in flight.
     */
    public boolean isInboxLoading;
    public boolean isOutboxLoading;
    /**
     * Static reference to the fragment that most recently ran initialize; the drop box dialog
     * passes it to its attachments adapter.
     */
    private static MyClassesDropBox myClassesDropBox = null;
    private ErrorDialogFragment mErrDialog = null;

    static Button mbtnerrordialogok = null;
    static TextView txttitle = null, txtcontent = null;
    static RelativeLayout bottomview = null;

    @Override
    public void onAttach(Activity activity) {
        Logger.i(TAG, "--- onAttach");
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myclasses_dropbox, container,
                false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        // The host activity must be a MyClassesActivity, or this cast throws ClassCastException;
        // the application context is kept for resources, the Wi-Fi check and the list adapters.
        mActivity = (MyClassesActivity) getActivity();
        mContext = mActivity.getApplicationContext();
        myClassesDropBox = this;

        // Dropbox Inbox list
        mLstInboxes = (ListView) view
                .findViewById(R.id.list_myclasses_dropbox_inbox_tablelist);
        mLstInboxes.setOnItemClickListener(this);

        // Dropbox Outbox list
        mLstOutboxes = (ListView) view
                .findViewById(R.id.list_myclasses_dropbox_outbox_tablelist);
        mLstOutboxes.setOnItemClickListener(this);

        // progressbar
        mInboxProgressBar = (ImageView) view
                .findViewById(R.id.pgbar_myclasses_dropboxinboxes);
        mOutboxProgressBar = (ImageView) view
                .findViewById(R.id.pgbar_myclasses_dropbox_outbox);
        mInboxProgressBar.setBackgroundDrawable(mContext.getResources()
                .getDrawable(R.drawable.prg_bar_small));
        mOutboxProgressBar.setBackgroundDrawable(mContext.getResources()
                .getDrawable(R.drawable.prg_bar_small));
        // The cast holds only if prg_bar_small is an animation drawable; it was just set as the
        // background, so getBackground returns that drawable.
        mprogressbarInboxAnimation = (AnimationDrawable) mInboxProgressBar
                .getBackground();
        mprogressbarOutboxAnimation = (AnimationDrawable) mOutboxProgressBar
                .getBackground();
        mEmptyViewInbox = view.findViewById(R.id.view_myclasses_empty_dropinbox);
        mEmptyViewOutbox = view.findViewById(R.id.view_myclasses_empty_dropoutbox);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "------ onCreate");
        // Read before super.onCreate so that onActivityCreated can later detect an orientation
        // change.
        mOrientation = getActivity().getResources().getConfiguration().orientation;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.i(TAG, "------------ onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // mActivity is already set here because onCreateView runs initialize first. Same
        // orientation: both fetches start. Different orientation: no request is sent, the new
        // orientation is stored, and each list is redrawn as loading or finished from its flag.
        if (mOrientation == mActivity.getOrientation()) {
            runInBoxesAsync();
            runOutBoxesAsync();
        } else {
            mOrientation = mActivity.getOrientation();
            if (isInboxLoading) {
                onStartDropBoxInboxRetriveTask();
            } else {
                onFinishDropBoxInboxRetriveTask();
            }
            if (isOutboxLoading) {
                onStartDropBoxOutboxRetriveTask();
            } else {
                onFinishDropBoxOutboxRetriveTask();
            }
        }
    }

    @Override
    public void onStart() {
        Logger.i(TAG, "--------------- onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.i(TAG, "------------------ onResume");
        super.onResume();
    }

    public void runInBoxesAsync() {

        // If the inbox is already loading, only the loading UI is redrawn and no new request is
        // made.
        if (!isInboxLoading) {
            if (NetworkManager.isWifiAvailable(mContext)) {
                InboxCallbackClass callbackInbox = new InboxCallbackClass();
                callbackInbox.setUiBridge(this);
                InboxFailureTask inboxFailureTask = new InboxFailureTask();
                inboxFailureTask.setActivity(this);
                Dropbox dropbox = new Dropbox();
                Logger.i(TAG,
                        "---------  Starts DropBox Inboxes WebService ----------");

                // DataStore.selectedClass must be set before this call; its externalClassId
                // chooses which class's inbox is requested.
                AsynchronousLinkedList list = dropbox
                        .inboxes(DataStore.selectedClass.externalClassId);
                list.callAfterFetch(callbackInbox);
                list.callAfterFailure(inboxFailureTask);

                // The list is switched to its loading state only after both callbacks are
                // registered on the request.
                onStartDropBoxInboxRetriveTask();

            } else {
                // Without Wi-Fi, the alert path already runs the inbox finish step (isInbox true),
                // and the next line runs it once more, binding the same list again.
                displayAlertDialog(
                        getResources().getString(R.string.connectionfail),
                        Html.fromHtml(
                                getActivity().getString(R.string.internetwarningmsg))
                                .toString(), true);
                onFinishDropBoxInboxRetriveTask();
            }
        } else {
            // Redraws the loading state, for example after the view is rebuilt. This also swaps
            // mDropBoxInbox for a new empty list.
            onStartDropBoxInboxRetriveTask();
        }
    }

    /**
     * Mirrors runInBoxesAsync for the outbox; passing false to displayAlertDialog makes the
     * no-Wi-Fi path finish the outbox list.
     */
    public void runOutBoxesAsync() {

        if (!isOutboxLoading) {
            if (NetworkManager.isWifiAvailable(mContext)) {
                OutBoxCallbackClass callbackOutbox = new OutBoxCallbackClass();
                callbackOutbox.setUiBridge(this);
                OutboxFailureTask outboxFailureTask = new OutboxFailureTask();
                outboxFailureTask.setActivity(this);
                Dropbox dropbox = new Dropbox();
                Logger.i(TAG,
                        "---------  Starts DropBox OutBoxes WebService ----------");

                AsynchronousLinkedList list = dropbox
                        .outboxes(DataStore.selectedClass.externalClassId);
                list.callAfterFetch(callbackOutbox);
                list.callAfterFailure(outboxFailureTask);
                onStartDropBoxOutboxRetriveTask();
            } else {
                displayAlertDialog(
                        getResources().getString(R.string.connectionfail),
                        Html.fromHtml(
                                getActivity().getString(R.string.internetwarningmsg))
                                .toString(), false);
                onFinishDropBoxOutboxRetriveTask();
            }
        } else {
            onStartDropBoxOutboxRetriveTask();
        }
    }

    public void onStartDropBoxInboxRetriveTask() {

        // Clearing the list means a failed fetch ends with an empty list, and a successful one
        // binds only the new results.
        mDropBoxInbox = new ArrayList<Dropbox>();
        mInboxProgressBar.setVisibility(View.VISIBLE);
        // The empty-state view is visible while loading and is hidden again by the finish step.
        mEmptyViewInbox.setVisibility(View.VISIBLE);
        mLstInboxes.setVisibility(View.GONE);
        loadAnimation(mInboxProgressBar);
        isInboxLoading = true;
    }

    /**
     * Posting defers start() to the view's message queue. The view is only the posting target: the
     * animation started is always the inbox animation.
     */
    private void loadAnimation(ImageView mprogressbar) {
        mprogressbar.post(new Runnable() {
            @Override
            public void run() {
                mprogressbarInboxAnimation.start();
            }
        });
    }

    /**
     * Same as loadAnimation, but posts a stop() of the inbox animation.
     */
    private void stopAnimation(ImageView mprogressbar) {
        mprogressbar.post(new Runnable() {
            @Override
            public void run() {
                mprogressbarInboxAnimation.stop();
            }
        });
    }

    /**
     * Outbox counterpart: posts start() of the outbox animation, whichever view is passed.
     */
    private void loadAnimationOutBox(ImageView mprogressbar) {
        mprogressbar.post(new Runnable() {
            @Override
            public void run() {
                mprogressbarOutboxAnimation.start();
            }
        });
    }

    /**
     * Posts stop() of the outbox animation through the given view's queue.
     */
    private void stopAnimationOutBox(ImageView mprogressbar) {
        mprogressbar.post(new Runnable() {
            @Override
            public void run() {
                mprogressbarOutboxAnimation.stop();
            }
        });
    }

    /**
     * Hides the progress and empty views, clears the loading flag and binds a new adapter to
     * whatever mDropBoxInbox now holds.
     */
    public void onFinishDropBoxInboxRetriveTask() {
        mInboxProgressBar.setVisibility(View.GONE);
        stopAnimation(mInboxProgressBar);
        mEmptyViewInbox.setVisibility(View.GONE);
        mLstInboxes.setVisibility(View.VISIBLE);
        isInboxLoading = false;
        // The list is null only when finish runs before any start, such as a first load with no
        // Wi-Fi; an empty list is bound in that case.
        if (mDropBoxInbox == null) {
            mDropBoxInbox = new ArrayList<Dropbox>();
        }

        mLstInboxes.setAdapter(new DropboxListAdapter(mDropBoxInbox, mContext));
    }

    /**
     * Outbox counterpart of the inbox start step: resets the list, shows the loading views and
     * sets isOutboxLoading.
     */
    public void onStartDropBoxOutboxRetriveTask() {
        mDropBoxOutbox = new ArrayList<Dropbox>();
        mOutboxProgressBar.setVisibility(View.VISIBLE);
        mEmptyViewOutbox.setVisibility(View.VISIBLE);
        mLstOutboxes.setVisibility(View.GONE);
        isOutboxLoading = true;
        loadAnimationOutBox(mOutboxProgressBar);
    }

    /**
     * Outbox counterpart of the inbox finish step; a null list is replaced by an empty one before
     * binding.
     */
    public void onFinishDropBoxOutboxRetriveTask() {
        mOutboxProgressBar.setVisibility(View.GONE);
        mEmptyViewOutbox.setVisibility(View.GONE);
        mLstOutboxes.setVisibility(View.VISIBLE);
        stopAnimationOutBox(mOutboxProgressBar);
        isOutboxLoading = false;
        if (mDropBoxOutbox == null) {
            mDropBoxOutbox = new ArrayList<Dropbox>();
        }
        mLstOutboxes.setAdapter(new DropboxListAdapter(mDropBoxOutbox, mContext));
    }

    /**
     * Shows the error dialog first, then uses isInbox to choose which list's finish step ends its
     * loading state.
     */
    private void displayAlertDialog(String errTitle, String errMsg,
            boolean isInbox) {
        showErrorDialog(errTitle, errMsg);
        if (isInbox) {
            onFinishDropBoxInboxRetriveTask();
        } else {
            onFinishDropBoxOutboxRetriveTask();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The parent's id names the clicked list, so one handler can pick the inbox or the outbox
        // data.
        int viewId = parent.getId();
        List<DropboxMessage> dropboxMessages;
        Logger.i(TAG, "********** onItemClick **************");
        dropboxMessages = new ArrayList<DropboxMessage>();
        switch (viewId) {
            case R.id.list_myclasses_dropbox_inbox_tablelist:
                // The list may have been swapped for an empty one by a start step while old rows
                // are still drawn, so the position is checked before get().
                if (position < mDropBoxInbox.size()) {
                    // Wraps the tapped entry's message array in a List for the dialog.
                    dropboxMessages = Arrays.asList((mDropBoxInbox
                            .get(position)).dropboxMessages);
                    if (dropboxMessages != null)
                        showDropDoxDialog(dropboxMessages);

                }
                break;
            case R.id.list_myclasses_dropbox_outbox_tablelist:
                if (position < mDropBoxOutbox.size()) {
                    dropboxMessages = Arrays.asList((mDropBoxOutbox
                            .get(position)).dropboxMessages);
                    if (dropboxMessages != null)
                        showDropDoxDialog(dropboxMessages);

                }
                break;
        }
    }
    @Override
    public void onStop() {
        Logger.i(TAG, "--------------- onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.i(TAG, "------------ onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "--------- onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.i(TAG, "--------- onDetach");
        super.onDetach();
    }

    /**
     * Dialog that lists one drop box entry's messages, shows the grade taken from the first
     * message, and closes on its close button or when cancelled.
     */
    public static class MyDropBoxDialogFragment extends DialogFragment {
        /**
         * Static and shared by every instance: newInstance overwrites it, and onCreateView reads
         * whatever was stored last. The list is not put into the fragment's arguments.
         */
        static List<DropboxMessage> dropboxMessages;

        static MyDropBoxDialogFragment newInstance(
                List<DropboxMessage> dropboxMessagess) {
            Logger.i(TAG, "Dialog New Instance");
            MyDropBoxDialogFragment fragement = new MyDropBoxDialogFragment();
            // No title bar and a translucent theme; setCancelable(true) lets Back or an outside
            // touch dismiss the dialog.
            fragement.setStyle(DialogFragment.STYLE_NO_TITLE,
                    R.style.Theme_Dialog_Translucent);
            dropboxMessages = dropboxMessagess;
            fragement.setCancelable(true);
            return fragement;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.myclasses_dropbox_popup,
                    container, false);
            Button dialogClose = (Button) view
                    .findViewById(R.id.btn_myclasses_dropbox_popup_close);
            TextView gradeText = (TextView) view
                    .findViewById(R.id.txt_myclasses_dropbox_popup_grade_value);

            dialogClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Looks up the dialog by the tag "dropboxdialog", the tag showDropDoxDialog
                    // uses, and dismisses it if found.
                    DialogFragment dialogFragment = (DialogFragment) (getFragmentManager()
                            .findFragmentByTag("dropboxdialog"));
                    if (dialogFragment != null) {
                        dialogFragment.dismiss();
                    }
                }
            });
            ListView contentview = (ListView) view
                    .findViewById(R.id.myclasses_dropbox_popup_content);

            // A null or empty list leaves the grade text and the message list as the layout
            // defines them.
            if (dropboxMessages != null && dropboxMessages.size() > 0) {
                Logger.i(TAG,
                        "********** set DropBoxAttachmentsAdapter **************"
                                + dropboxMessages.size());
                // Only the first message supplies the grade shown for the whole entry.
                gradeText.setText(dropboxMessages.get(0).gradeText());
                // The adapter receives the static fragment reference, which is the fragment that
                // most recently created its view.
                contentview.setAdapter(new DropBoxAttachmentsAdapter(
                        dropboxMessages, myClassesDropBox));
            }
            return view;
        }
    }

    /**
     * Builds the dialog with the given messages and shows it under the tag "dropboxdialog".
     */
    void showDropDoxDialog(List<DropboxMessage> dropboxMessagess) {
        Logger.i(TAG, "Show Download Dialog");
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mDropBoxDialog = MyDropBoxDialogFragment.newInstance(dropboxMessagess);

        Fragment prev = getFragmentManager().findFragmentByTag("dropboxdialog");

        // Removing any earlier dialog with the same tag in this transaction keeps a single drop
        // box dialog on screen.
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets Back reverse it and dismiss the dialog.
        ft.addToBackStack(null);

        mDropBoxDialog.show(ft, "dropboxdialog");
    }

    /**
     * Same pattern as showDropDoxDialog, using the tag "errdialog": replace any dialog with that
     * tag, add to the back stack, then show.
     */
    private void showErrorDialog(String errTitle, String errMsg) {
        Logger.i(TAG, "showErrorDialog");
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mErrDialog = new ErrorDialogFragment();
        mErrDialog.setTitle(errTitle);
        mErrDialog.setMessage(errMsg);
        Fragment prev = getFragmentManager().findFragmentByTag("errdialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        mErrDialog.show(ft, "errdialog");
   }

    /**
     * Fetch callback for the inbox. A result is dropped only when no bridge is set; one that
     * arrives while the fragment is hidden is still drawn, so the loading flag is cleared.
     */
    class InboxCallbackClass implements Callback {
        private MyClassesDropBox uiBridge;
        private boolean finished = false;

        @Override
        public void setInfo(AutogenousObject[] response) {
            if (uiBridge != null) {
                if (response != null && response.length > 0
                        && response[0] instanceof Dropbox) {
                    // This cast needs the array's runtime type to be Dropbox[]; a Dropbox in the
                    // first slot alone is not enough.
                    Dropbox[] dropboxArr = (Dropbox[]) response;
                    if (dropboxArr != null) {
                        // Writes the enclosing fragment's field, while the redraw below goes
                        // through uiBridge; runInBoxesAsync sets the bridge to that same fragment.
                        // An empty or non-Dropbox response keeps the empty list from the start
                        // step.
                        mDropBoxInbox = Arrays.asList(dropboxArr);
                    }
                }
                // Recorded so that a bridge attached later through setUiBridge gets the finish
                // step replayed.
                finished = true;

                uiBridge.onFinishDropBoxInboxRetriveTask();
                Log.i(TAG,
                        "---------  Ends DropBox InBoxes WebService ----------");
            }
        }

        public MyClassesDropBox getUiBridge() {
            return uiBridge;
        }

        /**
         * A null bridge is ignored. If a result has already been handled, for example before the
         * view was rebuilt, the new bridge runs its inbox finish step at once.
         */
        public void setUiBridge(MyClassesDropBox uiBridge) {
            if (uiBridge != null) {
                this.uiBridge = uiBridge;
                if (finished) {
                    this.uiBridge.onFinishDropBoxInboxRetriveTask();
                }
            }
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }

    /**
     * Failure callback for the inbox. It shows a FailureMessage only while the fragment is
     * visible; any other failure ends the inbox load without a dialog.
     */
    private class InboxFailureTask implements Callback {

        private MyClassesDropBox activity;

        public void setActivity(MyClassesDropBox activity) {
            this.activity = activity;
        }

        @Override
        public void setInfo(AutogenousObject[] failure) {

            // isVisible() and getResources() belong to the enclosing fragment. setActivity must be
            // called before a failure arrives, since both branches use activity.
            if (failure != null && failure.length > 0 && isVisible()
                    && failure[0] instanceof FailureMessage) {
                FailureMessage message = (FailureMessage) failure[0];
                activity.displayAlertDialog(
                        getResources().getString(R.string.alert),
                        message.toString(), true);

            } else {
                // A null, empty, non-FailureMessage failure, or any failure while the fragment is
                // hidden, still clears the inbox loading state.
                activity.onFinishDropBoxInboxRetriveTask();
            }
        }
    }

    /**
     * Fetch callback for the outbox, following the inbox callback's rules: results are dropped
     * only when no bridge is set, and a finished fetch is replayed onto a bridge set later.
     */
    class OutBoxCallbackClass implements Callback {
        private MyClassesDropBox uiBridge;
        private boolean finished = false;

        @Override
        public void setInfo(AutogenousObject[] response) {
            if (uiBridge != null) {

                if (response != null && response.length > 0
                        && response[0] instanceof Dropbox) {
                    // As for the inbox, this cast needs the runtime array type to be Dropbox[].
                    Dropbox[] dropboxArr = (Dropbox[]) response;
                    if (dropboxArr != null) {
                        // Stores into the enclosing fragment's outbox list; a response that is
                        // empty or not Dropbox keeps the empty list set by the start step.
                        mDropBoxOutbox = Arrays.asList(dropboxArr);
                    }
                }
                finished = true;
                uiBridge.onFinishDropBoxOutboxRetriveTask();
                Logger.i(TAG,
                        "---------  Ends DropBox OutBoxes WebService ----------");
            }
        }

        public MyClassesDropBox getUiBridge() {
            return uiBridge;
        }

        public void setUiBridge(MyClassesDropBox uiBridge) {
            if (uiBridge != null) {
                this.uiBridge = uiBridge;
                // Replays the outbox finish step when the fetch has already completed before this
                // bridge was attached.
                if (finished) {
                    this.uiBridge.onFinishDropBoxOutboxRetriveTask();
                }
            }
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }

    /**
     * Failure callback for the outbox: shows the FailureMessage when the fragment is visible, and
     * otherwise only ends the outbox load.
     */
    private class OutboxFailureTask implements Callback {

        private MyClassesDropBox activity;

        public void setActivity(MyClassesDropBox activity) {
            this.activity = activity;
        }

        @Override
        public void setInfo(AutogenousObject[] failure) {

            // Here isVisible() and getResources() also belong to the enclosing fragment; passing
            // false to displayAlertDialog makes it finish the outbox list after the dialog.
            if (failure != null && failure.length > 0 && isVisible()
                    && failure[0] instanceof FailureMessage) {
                FailureMessage message = (FailureMessage) failure[0];
                activity.displayAlertDialog(
                        getResources().getString(R.string.alert),
                        message.toString(), false);

            } else {
                // Any failure that is not shown as a dialog still clears the outbox loading state
                // and binds the current list.
                activity.onFinishDropBoxOutboxRetriveTask();
            }
        }
    }
}
