package zzhome;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornenix.games.werewolf.activity.logo.LogoActivity;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIns;

@RunWith(AppTestRunner.class)
public class HomeScratchTest {
    @Test
    public void explore() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Console c = new Console().launch(LogoActivity.class);
        for (int i = 0; i < 30 && !c.current().getClass().getSimpleName().equals("LoginActivity"); i++) c.exec("wait 200");
        String phone = "13800000002";
        c.exec("type et_phone_number " + phone);
        c.exec("click tv_captcha_button");
        c.exec("wait 500");
        c.exec("type et_captcha_input " + StandIns.api.captchaFor(phone));
        c.exec("click tv_login_button");
        c.exec("wait 3000");
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) System.out.println("DLG " + d.isShowing() + " " + d.getOwnerActivity() + " " + d.getContext());
        System.out.println("A>>> " + c.show());
        com.lornenix.ui.widget.dialog.WarningDialog.closeDialog();
        System.out.println("A2>>> " + c.show());
        c.exec("click iv_homepage_room_refresh");
        c.exec("wait 2000");
        System.out.println("B>>> " + c.show());
        c.exec("wait 6000");
        c.exec("click iv_homepage_room_refresh");
        c.exec("wait 2000");
        System.out.println("B2>>> " + c.show());
        c.exec("click btv_homepage_emptylist_createroom");
        c.exec("wait 2000");
        System.out.println("C>>> " + c.show());
        c.exec("back");
        c.exec("wait 2000");
        c.exec("wait 6000");
        c.exec("click iv_homepage_room_refresh");
        c.exec("wait 2000");
        System.out.println("D>>> " + c.show());
        c.exec("click iv_game_center_entrance");
        c.exec("wait 1000");
        c.exec("click iv_logo");
        c.exec("wait 1000");
        System.out.println("E>>> " + c.show());
    }
}
