/*
 * Builds a title bar from an inflated layout: a status-bar spacer, a toolbar with a back button,
 * title text and divider, and three LinearLayout slots for caller views. The state lives in fields
 * (colors, visibility flags, title text and slot views). Each setter changes one field and then
 * calls updateViews, which applies all of that state to the child views again. A view in the start
 * or center slot overrides the back button or the title, and the status-bar spacer is sized to the
 * status bar once, at inflation.
 */
package ai.cyvato.dh_live.ui.view;

import app.ui.decor.TitleBackClickListener;
import app.analytics.AppUtils;

import ai.cyvato.dh_live.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class GeneralTitleLayout extends RelativeLayout {

    public Context context;
    public View statusBarView;
    public ConstraintLayout toolbarLayout;
    public ImageView backButton;
    public TextView titleView;

    public View dividerLine;

    public int bgColor;
    public int textColor;
    public boolean textVisible;
    public boolean backVisible;
    public boolean lineVisible;
    public String titleText;

    public View startView;
    public View centerView;
    public View endView;

    public LinearLayout startLayout;
    public LinearLayout centerLayout;
    public LinearLayout endLayout;

    public ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Built from code, the fields keep Java defaults: both colors are 0 (transparent), the title,
     * back button and divider are GONE, and the title text is null until a setter changes them.
     */
    public GeneralTitleLayout(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    public GeneralTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GeneralTitleLayout);
        // When these attributes are absent the bar is white with black text, and the title, back
        // button and divider are all shown.
        bgColor = array.getColor(R.styleable.GeneralTitleLayout_generalTitle_backgroundColor, context.getResources().getColor(R.color.white));
        textColor = array.getColor(R.styleable.GeneralTitleLayout_generalTitle_textColor, context.getResources().getColor(R.color.black));
        textVisible = array.getBoolean(R.styleable.GeneralTitleLayout_generalTitle_textVisible, true);
        backVisible = array.getBoolean(R.styleable.GeneralTitleLayout_generalTitle_backVisible, true);
        lineVisible = array.getBoolean(R.styleable.GeneralTitleLayout_generalTitle_lineVisible, true);
        titleText = array.getString(R.styleable.GeneralTitleLayout_generalTitle_text);
        array.recycle();
        this.initViews();
    }

    public final void initViews() {

        // Inflating with no parent drops the root's layout_ attributes, so its width and height
        // are set here before addView.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_general_title, null, false);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(root);

        startLayout = root.findViewById(R.id.general_title_start);
        centerLayout = root.findViewById(R.id.general_title_center);
        endLayout = root.findViewById(R.id.general_title_end);

        statusBarView = root.findViewById(R.id.layout_general_title_status_bar);
        toolbarLayout = root.findViewById(R.id.layout_general_title_toolbar);
        backButton = root.findViewById(R.id.layout_general_title_back);
        titleView = root.findViewById(R.id.layout_general_title_text);

        dividerLine = root.findViewById(R.id.layout_general_title_divider);


        backButton.setOnClickListener(new TitleBackClickListener(this));

        // This runs after all the child lookups above, since updateViews uses each of them.
        this.updateViews();

        int statusBarHeight = AppUtils.getStatusBarHeight(context);
        // A height of zero or less leaves the spacer at its layout height.
        if (statusBarHeight > 0) {
            statusBarView.getLayoutParams().height = statusBarHeight;
        }
    }

    public final void updateViews() {
        // Skips all work until initViews has bound the children, with toolbarLayout serving as the
        // marker.
        if (toolbarLayout == null) {
            return;
        }
        this.statusBarView.setBackgroundColor(this.bgColor);
        this.toolbarLayout.setBackgroundColor(this.bgColor);

        this.titleView.setTextColor(this.textColor);
        // The divider uses the text color; it has no color attribute of its own.
        this.dividerLine.setBackgroundColor(this.textColor);
        this.backButton.getDrawable().setTint(this.textColor);

        // Visibility is reset from the flags on each call, so clearing a slot view brings the back
        // button or title back when its flag is true.
        this.titleView.setVisibility(textVisible ? View.VISIBLE : View.GONE);
        this.backButton.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        this.dividerLine.setVisibility(lineVisible ? View.VISIBLE : View.GONE);
        this.titleView.setText(titleText);
        if (startView != null) {
            // A start view hides the back button whatever backVisible says, while the end slot
            // hides nothing.
            this.backButton.setVisibility(GONE);
            // the view stays attached across updates
            if (startView.getParent() != startLayout) {
                startLayout.addView(startView);
            }
        }
        if (centerView != null) {
            this.titleView.setVisibility(GONE);
            if (centerView.getParent() != centerLayout) {
                centerLayout.addView(centerView);
            }
        }
        if (endView != null) {
            if (endView.getParent() != endLayout) {
                endLayout.addView(endView);
            }
        }
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        this.updateViews();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.updateViews();
    }

    public void setTextVisible(boolean visible) {
        this.textVisible = visible;
        this.updateViews();
    }

    public void setBackVisible(boolean visible) {
        this.backVisible = visible;
        this.updateViews();
    }

    public void setViewLineVisible(boolean visible) {
        this.lineVisible = visible;
        this.updateViews();
    }

    public void setStartView(View startView) {
        // The old view is removed before the new one is set, so passing null empties the slot and
        // a slot never holds two views.
        if (this.startView != null) {
            startLayout.removeView(this.startView);
        }
        this.startView = startView;
        this.updateViews();
    }

    public void setCenterView(View centerView) {
        if (this.centerView != null) {
            centerLayout.removeView(this.centerView);
        }
        this.centerView = centerView;
        this.updateViews();
    }

    public void setEndView(View endView) {
        if (this.endView != null) {
            endLayout.removeView(this.endView);
        }
        this.endView = endView;
        this.updateViews();
    }

    public void setTextStr(String str) {
        this.titleText = str;
        this.updateViews();
    }


    public interface ClickListener {
        void onClick();
    }
}
