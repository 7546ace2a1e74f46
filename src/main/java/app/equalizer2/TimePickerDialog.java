/*
 * Provides a keypad time-entry dialog that subclasses complete by supplying a title, a theme icon
 * attribute and an onConfirm action. Each key press appends to typedDigits, and appendDigit splits
 * that string from the right into two-digit seconds, minutes and hours strings and shows them as,
 * for example, "1m 30s". The subclass's onConfirm then reads hours, minutes and seconds.
 * maxDigits, 6 by default, caps the typed length, and at 4 or less no seconds field is made. This
 * class itself handles clicks and focus changes for all the keys.
 */
package app.equalizer2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import app.media.util.MediaUtils;
import video.player.vqplayer.R;

public abstract class TimePickerDialog extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * A subclass may lower this before any key is pressed; values above 4 give a seconds field.
	 */
	public int maxDigits = 6;

    public abstract int getTitleResId();
    public abstract int getIconAttr();
    public abstract void onConfirm();

    public TextView timeText;

    public int normalColor;

    /**
     * Strings of at most two characters split from typedDigits, empty when that part has no
     * digits. They are not range-checked, so 90 minutes stay "90".
     */
    public String hours = "", minutes = "", seconds = "";
    /**
     * Every digit typed so far, in order; the fields above are always recomputed from it.
     */
    public String typedDigits = "";

    public String displayText;



	@Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


	@Override
    public View onCreateView(LayoutInflater lf, ViewGroup vg, Bundle b){

        View v = lf.inflate(R.layout.dia_time_picker, vg);
		timeText = (TextView) v.findViewById(R.id.tim_pic_timetojump);
		((TextView) v.findViewById(R.id.tim_pic_title)).setText(getTitleResId());
		ImageView icon = (ImageView) v.findViewById(R.id.tim_pic_icon);
        Context ctx = requireContext();
        // The TypedArray must be recycled after use, so the resource id is read out before
        // recycle().
        TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[] {getIconAttr()});
        int iconRes = a.getResourceId(0, 0);
        a.recycle();
		icon.setImageResource(iconRes);

        // Every key gets this object as both click and focus listener, and onFocusChange casts
        // each key to TextView.
        v.findViewById(R.id.tim_pic_1).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_1).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_2).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_2).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_3).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_3).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_4).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_4).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_5).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_5).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_6).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_6).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_7).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_7).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_8).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_8).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_9).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_9).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_0).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_0).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_00).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_00).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_30).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_30).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_cancel).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_cancel).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_delete).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_delete).setOnFocusChangeListener(this);
        v.findViewById(R.id.tim_pic_ok).setOnClickListener(this);
        v.findViewById(R.id.tim_pic_ok).setOnFocusChangeListener(this);
        // The time display's text colour as laid out, used to restore a key's colour when it loses
        // focus.
        normalColor = timeText.getCurrentTextColor();

		//get and set the background to dialogs

		Dialog d = getDialog();
			if (d != null){
				Window window = d.getWindow();
				d.setCancelable(true);
				d.setCanceledOnTouchOutside(true);
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}

        return v;
    }

    public final String lastTwo(String str){
        // Returns the last two characters, or the whole string if it is shorter: "130" gives "30"
        // and "1" gives "1".
        if (str.length() == 0)
            return "";
        else if (str.length() == 1)
            return str;
        else
            return str.substring(str.length() - 2);
    }

    public final String dropLastTwo(String str){
        // Removes the last two characters, and strings of length 0 or 1 become empty, so "130"
        // gives "1".
        if (str.length() <= 1)
            return "";
        else
            return str.substring(0, str.length() - 2);
    }

    public final void appendDigit(String digit){
        // Keys that would take typedDigits past maxDigits characters are ignored.
        if (typedDigits.length() + digit.length() > maxDigits)
            return;

        typedDigits += digit;
        String rest = typedDigits;

        // Rebuilt from scratch on every call, with each larger unit put in front.
        displayText = "";

        // Trace with maxDigits 6 and typedDigits "130": seconds "30", minutes "1", hours "", shown
        // as "1m 30s". With maxDigits 4, the same digits give minutes "30" and hours "1", shown as
        // "1h 30m ".
        if (maxDigits > 4){
            seconds = lastTwo(rest);
            if (!seconds.equals(""))
                displayText = seconds + "s";
            rest = dropLastTwo(rest);
        } else
            seconds = "";

        minutes = lastTwo(rest);
        if (!minutes.equals(""))
            displayText = minutes + "m " + displayText;

        rest = dropLastTwo(rest);
        hours = lastTwo(rest);
        if (!hours.equals(""))
            displayText = hours + "h " + displayText;

        timeText.setText(displayText);
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tim_pic_1:
            appendDigit("1");
            break;
        case R.id.tim_pic_2:
            appendDigit("2");
            break;
        case R.id.tim_pic_3:
            appendDigit("3");
            break;
        case R.id.tim_pic_4:
            appendDigit("4");
            break;
        case R.id.tim_pic_5:
            appendDigit("5");
            break;
        case R.id.tim_pic_6:
            appendDigit("6");
            break;
        case R.id.tim_pic_7:
            appendDigit("7");
            break;
        case R.id.tim_pic_8:
            appendDigit("8");
            break;
        case R.id.tim_pic_9:
            appendDigit("9");
            break;
        // These keys add two digits at once and count as two toward maxDigits.
        case R.id.tim_pic_00:
            appendDigit("00");
            break;
        case R.id.tim_pic_30:
            appendDigit("30");
            break;
        case R.id.tim_pic_0:
            appendDigit("0");
            break;
        case R.id.tim_pic_cancel:
            dismiss();
            break;
        case R.id.tim_pic_delete:
            if (!typedDigits.equals("")) {
                typedDigits = typedDigits.substring(0, typedDigits.length() - 1);
                // Appending "" adds nothing but recomputes the fields and display from the
                // shortened digits; with nothing typed, the key does nothing.
                appendDigit("");
            }
            break;
        case R.id.tim_pic_ok:
            // Whether the dialog closes afterwards is left to the subclass.
            onConfirm();
            break;
        }
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

        // The focused key turns orange; a key losing focus takes the time display's original
        // colour, not its own.
        int selectColor = MediaUtils.getColorCompat(requireContext(), android.R.color.holo_orange_light);

        TextView bt = (TextView) view;
		bt.setTextColor(hasFocus ? selectColor : normalColor);

	}
}
