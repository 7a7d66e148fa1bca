/*
 * Shows an inflated error view over a parent layout, sized to the screen. Its retry button removes
 * the view and relaunches the hosting activity with that activity's own intent.
 */
package it.zenladex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ErrorPanel {
    View popup;
    public ViewGroup parent;
    boolean isVisible = false;

    public ErrorPanel(ViewGroup view, final Activity activity) {
        this.parent = view;
        popup = activity.getLayoutInflater().inflate(R.layout.error, parent,
                false);
        popup.findViewById(R.id.btRiprova).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hide();
                Intent intent = activity.getIntent();
                parent.removeView(popup);
                activity.startActivity(intent);
            }
        });
    }

    View getView() {
        return popup;
    }

    public void show() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                MeteoApplication.widthScreen, MeteoApplication.heightScreen);
        // Removing first keeps the view from being added twice, which would throw because a view
        // can have only one parent.
        this.hide();// hide if already visible
        if (parent != null && popup != null) {
            parent.addView(popup, lp);
            this.isVisible = true;
        }

    }

    void hide() {
        // The flag stops hide from removing a view that is not attached.
        if (this.isVisible) {
            this.isVisible = false;
            ((ViewGroup) (popup.getParent())).removeView(popup);
        }
    }
}
