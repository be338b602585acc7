/*
 * Shows the Credits dialog, listing third-party fonts and libraries, each with a home link and a
 * license link. setUpContentBody inflates the layout and builds one link movement method coloured
 * from the theme's text highlight attribute. It turns each pair of text views into clickable links
 * through setUpLinks and makeLink. A tap is routed to onLinkClick, which opens the link's URL in
 * an external browser.
 */
package com.gmail.aojade.mathdoku.main;

import android.content.Context;
import android.text.Html;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.android.util.StyledAttrs;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.ui.text.Link;
import com.gmail.aojade.mathdoku.ui.text.MyLinkMovementMethod;
import com.gmail.aojade.mathdoku.util.ExternalBrowser;

/**
 * Creditsダイアログボックスフラグメント
 */
public class CreditsDbxFgmt extends DialogBoxFgmt {

    /**
     * The URL comes from a string resource and the visible text from linkText, wrapped in an HTML
     * anchor so Html.fromHtml returns text carrying a link span; getString needs the fragment
     * attached, which holds while setUpContentBody runs.
     */
    private CharSequence makeLink(@StringRes int resId, String linkText) {
        return Html.fromHtml(String.format("<a href=\"%s\">%s</a>",
                getString(resId), linkText));
    }

    public static CreditsDbxFgmt newInstance() {
        // Only the title and the close label are given; the message and other arguments stay null
        // or 0, since the body comes from setUpContentBody.
        DialogBoxFgmt.Params params = new DialogBoxFgmt.Params(
                0, null,
                App.get().getString(R.string.credits), null, 0,
                0, com.gmail.aojade.R.string.ao_close);

        CreditsDbxFgmt fgmt = new CreditsDbxFgmt();
        // Arguments go into the fragment's bundle so a recreated dialog keeps its title and
        // button.
        fgmt.setArguments(params.getBundle());
        return fgmt;
    }

    private void onLinkClick(TextView textView, Link link) {
        // Only the Link's url is used; the TextView argument is there to match the listener's
        // signature.
        ExternalBrowser.show(getContext(), link.url);
    }

    /**
     * Both views get the movement method; without one the anchor spans would show but not respond
     * to taps.
     */
    private void setUpLinks(TextView homeTxv, @StringRes int homeUrlResId,
                            TextView licenseTxv, @StringRes int licenseUrlResId,
                            MovementMethod movementMethod) {
        // The visible words are the fixed English "home" and "license" whatever the locale; only
        // the URLs come from resources.
        homeTxv.setText(makeLink(homeUrlResId, "home"));
        homeTxv.setMovementMethod(movementMethod);

        licenseTxv.setText(makeLink(licenseUrlResId, "license"));
        licenseTxv.setMovementMethod(movementMethod);
    }

    @Override
    protected void setUpContentBody(Context context, AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.credits_dbx, null);

        @ColorInt int linkColor;
        // The colour is read from the theme of the context the dialog is built with, so link
        // highlighting follows the current theme.
        linkColor = StyledAttrs.getColor(context.getTheme(), android.R.attr.textColorHighlight, 0);
        // This one movement method instance is shared by all sixteen link views below.
        MyLinkMovementMethod movementMethod = new MyLinkMovementMethod(linkColor);
        // A single listener routes every link tap in this dialog to onLinkClick.
        movementMethod.setOnLinkClickListener(this::onLinkClick);

        // Droid Sans font
        TextView droidSansFontHomeLinkTxv, droidSansFontLicenseLinkTxv;
        // Views are found in the inflated layout rather than the dialog, because the dialog does
        // not exist yet while the builder is being set up.
        droidSansFontHomeLinkTxv = Views.findViewById(view, R.id.credits_dbx_droidSansFontHomeLinkTxv);
        droidSansFontLicenseLinkTxv = Views.findViewById(view, R.id.credits_dbx_droidSansFontLicenseLinkTxv);
        // Each entry pairs a home view and a license view with their URL resources; adding an
        // entry needs two new ids in credits_dbx and two new URL strings.
        setUpLinks(
                droidSansFontHomeLinkTxv, R.string.crd_droid_sans_font_home_url,
                droidSansFontLicenseLinkTxv, R.string.crd_droid_sans_font_license_url,
                movementMethod);

        // Droid Serif font
        TextView droidSerifFontHomeLinkTxv, droidSerifFontLicenseLinkTxv;
        droidSerifFontHomeLinkTxv = Views.findViewById(view, R.id.credits_dbx_droidSerifFontHomeLinkTxv);
        droidSerifFontLicenseLinkTxv = Views.findViewById(view, R.id.credits_dbx_droidSerifFontLicenseLinkTxv);
        // Reusing the same movement method keeps tap highlighting and click handling identical to
        // the entry above.
        setUpLinks(
                droidSerifFontHomeLinkTxv, R.string.crd_droid_serif_font_home_url,
                droidSerifFontLicenseLinkTxv, R.string.crd_droid_serif_font_license_url,
                movementMethod);

        // Font Awesome font
        TextView fontAwesomeFontHomeLinkTxv, fontAwesomeFontLicenseLinkTxv;
        fontAwesomeFontHomeLinkTxv = Views.findViewById(view, R.id.credits_dbx_fontAwesomeFontHomeLinkTxv);
        fontAwesomeFontLicenseLinkTxv = Views.findViewById(view, R.id.credits_dbx_fontAwesomeFontLicenseLinkTxv);
        // Font Awesome links follow the same home/license pattern; only the ids and URL resources
        // differ.
        setUpLinks(
                fontAwesomeFontHomeLinkTxv, R.string.crd_font_awesome_font_home_url,
                fontAwesomeFontLicenseLinkTxv, R.string.crd_font_awesome_font_license_url,
                movementMethod);

        // Gen Shin Gothic font
        TextView genShinGothicFontHomeLinkTxv, genShinGothicFontLicenseLinkTxv;
        genShinGothicFontHomeLinkTxv = Views.findViewById(view, R.id.credits_dbx_genShinGothicFontHomeLinkTxv);
        genShinGothicFontLicenseLinkTxv = Views.findViewById(view, R.id.credits_dbx_genShinGothicFontLicenseLinkTxv);
        setUpLinks(
                genShinGothicFontHomeLinkTxv, R.string.crd_gen_shin_gothic_font_home_url,
                genShinGothicFontLicenseLinkTxv, R.string.crd_gen_shin_gothic_font_license_url,
                movementMethod);

        // Gson
        TextView gsonHomeLinkTxv, gsonLicenseLinkTxv;
        gsonHomeLinkTxv = Views.findViewById(view, R.id.credits_dbx_gsonHomeLinkTxv);
        gsonLicenseLinkTxv = Views.findViewById(view, R.id.credits_dbx_gsonLicenseLinkTxv);
        // Gson is the one library entry here; the others credit fonts, yet all share the same link
        // setup.
        setUpLinks(
                gsonHomeLinkTxv, R.string.crd_gson_home_url,
                gsonLicenseLinkTxv, R.string.crd_gson_license_url,
                movementMethod);

        // Liberation Sans Font
        TextView liberationSansFontHomeLinkTxv, liberationSansFontLicenseLinkTxv;
        liberationSansFontHomeLinkTxv = Views.findViewById(view, R.id.credits_dbx_liberationSansFontHomeLinkTxv);
        liberationSansFontLicenseLinkTxv = Views.findViewById(view, R.id.credits_dbx_liberationSansFontLicenseLinkTxv);
        setUpLinks(
                liberationSansFontHomeLinkTxv, R.string.crd_liberation_sans_font_home_url,
                liberationSansFontLicenseLinkTxv, R.string.crd_liberation_sans_font_license_url,
                movementMethod);

        // Material Design Webfont
        TextView materialDesignWebfontHomeLinkTxv, materialDesignWebfontLicenseLinkTxv;
        materialDesignWebfontHomeLinkTxv = Views.findViewById(view, R.id.credits_dbx_materialDesignWebfontHomeLinkTxv);
        materialDesignWebfontLicenseLinkTxv = Views.findViewById(view, R.id.credits_dbx_materialDesignWebfontLicenseLinkTxv);
        setUpLinks(
                materialDesignWebfontHomeLinkTxv, R.string.crd_material_design_webfont_home_url,
                materialDesignWebfontLicenseLinkTxv, R.string.crd_material_design_webfont_license_url,
                movementMethod);

        // Roboto Font
        TextView robotoFontHomeLinkTxv, robotoFontLicenseLinkTxv;
        // The Roboto ids start with a capital R, unlike the other entries, so they must be written
        // exactly as declared in the layout.
        robotoFontHomeLinkTxv = Views.findViewById(view, R.id.credits_dbx_RobotoFontHomeLinkTxv);
        robotoFontLicenseLinkTxv = Views.findViewById(view, R.id.credits_dbx_RobotoFontLicenseLinkTxv);
        setUpLinks(
                robotoFontHomeLinkTxv, R.string.crd_roboto_font_home_url,
                robotoFontLicenseLinkTxv, R.string.crd_roboto_font_license_url,
                movementMethod);

        // Nothing is attached to the view after this, so every link has to be set up above this
        // call.
        builder.setView(view);
    }


}
