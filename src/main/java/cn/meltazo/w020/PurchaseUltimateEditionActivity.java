/*
 * Screen that shows the app's version line and returns to AboutActivity when the user leaves.
 * onCreate inflates the layout, then findViews binds the title bar and fills the version text, and
 * listener wires the back button. The title-bar button and the hardware back key both start
 * AboutActivity and finish this screen.
 */
package cn.meltazo.w020;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PurchaseUltimateEditionActivity extends WBaseActivity
{
    public Button titleButtonBack;
    public TextView titleTextSave;
    public TextView titleTextTitle;
    public TextView Version;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchaseultimateedition);
        findViews();
        listener();
    }

    private void findViews()
    {
        titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
        titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
        titleTextSave = (TextView) findViewById(R.id.titleTextSave);
        // The shared title bar's save action has no use here, so it is removed from layout
        // entirely.
        titleTextSave.setVisibility(View.GONE);
        Version = ((TextView) findViewById(R.id.version));
        try
        {
            // The version text is a localized label followed by the installed package's
            // versionName. If either lookup fails, the stack trace is printed and the view keeps
            // its layout default.
            Version.setText(getResources().getString(R.string.about_us_version) + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            return;
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    private void listener()
    {
        titleButtonBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The next screen is started explicitly before finishing, so leaving goes to
                // AboutActivity rather than whatever was on the back stack.
                PurchaseUltimateEditionActivity.this.startActivity(new Intent(PurchaseUltimateEditionActivity.this, AboutActivity.class));
                PurchaseUltimateEditionActivity.this.finish();
            }
        });
    }

    @SuppressWarnings("deprecation")
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key code 4 is KEYCODE_BACK. The event is still passed to the superclass afterwards,
        // whatever key it was.
        if (keyCode == 4)
        {
            startActivity(new Intent(this, AboutActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
