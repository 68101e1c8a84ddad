/*
 * Shows a dialog that cannot be cancelled and asks the user to accept the terms, with optional
 * buttons that open the terms of use, privacy policy and cookies policy pages in an in-app web
 * view. newInstance packs the app name, button labels and links into the arguments, and onCreate
 * reads them back, turning null into an empty string. onViewCreated finds the views and wraps each
 * button in a click observable, then onResume fills the labels and subscribes to those clicks.
 * onPause drops the subscriptions, so the handlers live only between onResume and onPause, and
 * they need onViewCreated to have run first. Closing finishes the host activity, and accepting
 * opens the login screen.
 */
package sg.vallavio.laylio2.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

import sg.vallavio.ObservableOps;
import sg.vallavio.laylio2.R;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.laylio2.webview.WebViewActivity;

public class TnCFragment extends DialogFragment {

    private MaterialButton termsOfUseBtn;
    private MaterialButton privacyPolicyBtn;
    private MaterialButton cookiesPolicyBtn;
    private MaterialButton acceptBtn;
    private MaterialButton closeBtn;
    private TextView welcomeToLbl;
    private TextView appNameLbl;
    private TextView tncMsgLbl;

    private String appName;
    private String termsOfUseDisplayText;
    private String privacyPolicyDisplayText;
    private String cookiesPolicyDisplayText;
    private String termsOfUseLink;
    private String privacyPolicyLink;
    private String cookiesPolicyLink;

    private Observable<View> termsOfUseBtnClickObs;
    private Observable<View> privacyPolicyBtnClickObs;
    private Observable<View> cookiesPolicyBtnClickObs;
    private Observable<View> closeBtnClickObs;
    private Observable<View> acceptBtnClickObs;

    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Puts every value in the argument bundle, which the system keeps when it recreates the
     * fragment. A fragment made without this method has no arguments, and the getArguments() calls
     * in onCreate would then fail.
     */
    public static TnCFragment newInstance(String appName, String termsOfUseDisplayText, String privacyPolicyDisplayText, String cookiesPolicyDisplayText, String termsOfUseLink, String privacyPolicyLink, String cookiesPolicyLink) {
        TnCFragment frag = new TnCFragment();
        Bundle args = new Bundle();

        args.putString("appName", appName);
        args.putString("termsOfUseDisplayText", termsOfUseDisplayText);
        args.putString("privacyPolicyDisplayText", privacyPolicyDisplayText);
        args.putString("cookiesPolicyDisplayText", cookiesPolicyDisplayText);
        args.putString("termsOfUseLink", termsOfUseLink);
        args.putString("privacyPolicyLink", privacyPolicyLink);
        // The cookies link is stored under the key cookiesPrivacyLink, and onCreate reads it back
        // under that same key, so both places must change together.
        args.putString("cookiesPrivacyLink", cookiesPolicyLink);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each value is read twice, once for the null test and once for the result. A missing or
        // null argument becomes an empty string, which the later isEmpty checks treat as absent.
        appName = getArguments().getString("appName") == null ?
                        "" :
                        getArguments().getString("appName");

        termsOfUseDisplayText = getArguments().getString("termsOfUseDisplayText") == null ?
                "" :
                getArguments().getString("termsOfUseDisplayText");

        privacyPolicyDisplayText = getArguments().getString("privacyPolicyDisplayText") == null ?
                "" :
                getArguments().getString("privacyPolicyDisplayText");

        cookiesPolicyDisplayText = getArguments().getString("cookiesPolicyDisplayText") == null ?
                "" :
                getArguments().getString("cookiesPolicyDisplayText");

        termsOfUseLink = getArguments().getString("termsOfUseLink") == null ?
                "" :
                getArguments().getString("termsOfUseLink");

        privacyPolicyLink = getArguments().getString("privacyPolicyLink") == null ?
                "" :
                getArguments().getString("privacyPolicyLink");

        cookiesPolicyLink = getArguments().getString("cookiesPrivacyLink") == null ?
                "" :
                getArguments().getString("cookiesPrivacyLink");

        // No title bar is passed with the dialog theme; the theme governs the dialog's look.
        setStyle(STYLE_NO_TITLE, R.style.TnCDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back presses and taps outside the dialog do not dismiss it, so only the close and accept
        // buttons can end it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the dialog hosts it;
        // onViewCreated then looks up its children.
        return inflater.inflate(R.layout.tnc_fragment_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The labels are set again on every resume, from string resources and from the app name in
        // the arguments.
        welcomeToLbl.setText(getString(R.string.tnc_dialog_welcome_msg));
        appNameLbl.setText(appName);
        tncMsgLbl.setText(getString(R.string.tnc_dialog_disclaimers_msg));

        // A button keeps the label from its layout when its display text is empty. For example, an
        // empty termsOfUseDisplayText leaves the terms button's layout text in place.
        if (!termsOfUseDisplayText.isEmpty())
            termsOfUseBtn.setText(termsOfUseDisplayText);
        if (!privacyPolicyDisplayText.isEmpty())
            privacyPolicyBtn.setText(privacyPolicyDisplayText);
        if (!cookiesPolicyDisplayText.isEmpty())
            cookiesPolicyBtn.setText(cookiesPolicyDisplayText);

        // On every resume the two dimension resources, already in pixels, are applied with
        // setLayout as the window's width and height.
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.tnc_fragment_layout_width);
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.tnc_fragment_layout_height);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        // Click subscriptions are made in onResume and dropped in onPause, so a pause followed by
        // a resume subscribes again without doubling handlers.
        subscriptions.add(closeBtnClickObs.subscribe(new LoggingSubscriber<View>() {
            @Override
            public void onNext(View view) {
                // The dialog is dismissed and the host activity is finished along with it, so the
                // user leaves that screen without accepting.
                dismiss();
                requireActivity().finish();
            }
        }));

        subscriptions.add(acceptBtnClickObs.subscribe(new LoggingSubscriber<View>() {
            @Override
            public void onNext(View view) {
                // Starts the login screen with the action accept_tnc, then dismisses the dialog.
                Intent intent = new Intent(requireContext(), Laylio2LoginScreen.class);
                intent.setAction("accept_tnc");
                startActivity(intent);
                dismiss();
            }
        }));

        subscriptions.add(termsOfUseBtnClickObs.subscribe(new LoggingSubscriber<View>() {
            @Override
            public void onNext(View view) {
                // An empty link opens nothing. Otherwise the link goes to the web view in the
                // extra selected_item, and the two policy buttons below follow the same pattern.
                if (!termsOfUseLink.isEmpty()) {
                    Intent intent = new Intent(requireContext(), WebViewActivity.class);
                    intent.putExtra("selected_item", termsOfUseLink);
                    startActivity(intent);
                }
            }
        }));

        subscriptions.add(privacyPolicyBtnClickObs.subscribe(new LoggingSubscriber<View>() {
            @Override
            public void onNext(View view) {
                if (!privacyPolicyLink.isEmpty()) {
                    Intent intent = new Intent(requireContext(), WebViewActivity.class);
                    intent.putExtra("selected_item", privacyPolicyLink);
                    startActivity(intent);
                }
            }
        }));

        subscriptions.add(cookiesPolicyBtnClickObs.subscribe(new LoggingSubscriber<View>() {
            @Override
            public void onNext(View view) {
                if (!cookiesPolicyLink.isEmpty()) {
                    Intent intent = new Intent(requireContext(), WebViewActivity.class);
                    intent.putExtra("selected_item", cookiesPolicyLink);
                    startActivity(intent);
                }
            }
        }));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each live subscription is ended and the list is emptied, so the next onResume starts
        // from an empty list and adds exactly one handler per button.
        for (Subscription sub : subscriptions)
            if (!sub.isUnsubscribed())
                sub.unsubscribe();
        subscriptions.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        termsOfUseBtn = view.findViewById(R.id.terms_of_use_btn);
        privacyPolicyBtn = view.findViewById(R.id.privacy_policy_btn);
        cookiesPolicyBtn = view.findViewById(R.id.cookies_policy_btn);

        // A button with no link is hidden. onCreate has already turned a null link into an empty
        // string, so the emptiness test is what decides it.
        if (termsOfUseLink == null || termsOfUseLink.isEmpty())
            termsOfUseBtn.setVisibility(View.GONE);
        if (privacyPolicyLink == null || privacyPolicyLink.isEmpty())
            privacyPolicyBtn.setVisibility(View.GONE);
        if (cookiesPolicyLink == null || cookiesPolicyLink.isEmpty())
            cookiesPolicyBtn.setVisibility(View.GONE);

        closeBtn = view.findViewById(R.id.close_btn);
        acceptBtn = view.findViewById(R.id.accept_btn);

        welcomeToLbl = view.findViewById(R.id.welcome_msg_lbl);
        appNameLbl = view.findViewById(R.id.app_name_lbl);
        tncMsgLbl = view.findViewById(R.id.tnc_msg_lbl);

        // The click observables are built here, once the views exist, but they are only subscribed
        // in onResume, which runs after this method.
        termsOfUseBtnClickObs = ObservableOps.clicks(termsOfUseBtn);
        privacyPolicyBtnClickObs = ObservableOps.clicks(privacyPolicyBtn);
        cookiesPolicyBtnClickObs = ObservableOps.clicks(cookiesPolicyBtn);

        closeBtnClickObs = ObservableOps.clicks(closeBtn);
        acceptBtnClickObs = ObservableOps.clicks(acceptBtn);
    }
}
