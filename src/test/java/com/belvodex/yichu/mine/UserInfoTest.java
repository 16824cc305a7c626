/*
 * Tests the profile screen opened from the mine tab. open waits until the nickname row has text,
 * row reads a row's right-hand text, and popup returns a view from the latest popup window and
 * requires it to be showing. middle and near compare the colour at the centre of the avatar with
 * an expected colour. The tests change the avatar, nickname, sex and birthday through the screen,
 * then check both the rows and the customer record on ShopServer. One test also checks that the
 * mine tab header follows a new nickname.
 */
package com.belvodex.yichu.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.customview.ArrorText;
import com.belvodex.yichu.mine.userinfo.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest extends MineTestCase {
    private UserInfoActivity screen;

    private UserInfoActivity open() throws Exception {
        screen = openFromMineTab(R.id.tv_userinfo, UserInfoActivity.class);
        // The row is filled only after the user has loaded. A fresh customer's nickname is the
        // phone number, so the row is never left empty once loading is done.
        waitUntil(() -> !row(R.id.at_nicheng).isEmpty());
        return screen;
    }

    private String row(int id) {
        return ((ArrorText) screen.findViewById(id)).getGreenTitle();
    }

    private static View popup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the popup has already been dismissed, so each call must follow the tap that
        // opens it.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /** The colour in the middle of what the view shows (0 while nothing is shown). */
    private static int middle(ImageView view) {
        Drawable d = view.getDrawable();
        // 0 is transparent black, which near always rejects because it requires an alpha of 255,
        // so an avatar with no image never matches a colour.
        if (d == null) return 0;
        // The drawable is scaled to 64 by 64 and the pixel at (32, 32) is sampled, so the size of
        // the source image does not matter.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 64, 64);
        d.draw(new Canvas(bitmap));
        return bitmap.getPixel(32, 32);
    }

    /**
     * Red, green and blue must each differ by less than 40, and alpha must be exactly 255.
     * 0xFFDD1010 counts as red (differences 34, 16 and 16), while a half-transparent red does not.
     */
    private static boolean near(int colour, int expected) {
        return Math.abs(Color.red(colour) - Color.red(expected)) < 40 && Math.abs(Color.green(colour) - Color.green(expected)) < 40
                && Math.abs(Color.blue(colour) - Color.blue(expected)) < 40 && Color.alpha(colour) == 255;
    }

    @Test
    public void profileShowsTheStoredUser() throws Exception {
        loginAs("13800138000");
        open();
        assertEquals("易厨小当家", row(R.id.at_nicheng));
        assertEquals("1990-3-5", row(R.id.at_shengri));
        assertEquals("男", row(R.id.at_xingbie));
        ImageView avatar = screen.findViewById(R.id.iv_pic_userinfo);
        waitUntil(() -> avatar.getDrawable() != null);
        // the answer to a prompt that an earlier instance of this screen made, before it was recreated
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Answering a prompt that this instance never made must not open the chooser popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void avatarFromGalleryOrCameraIsUploadedAndShown() throws Exception {
        String phone = freshCustomer();
        open();
        View row = screen.findViewById(R.id.rl_image_userinfo);
        row.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // Answering the first permission denied and the second granted leaves the popup closed and
        // shows a dialog, so a single refusal is enough to block the chooser.
        screen.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Granting both permissions app-wide lets the next tap skip the prompt and go straight to
        // the chooser popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ImageView avatar = screen.findViewById(R.id.iv_pic_userinfo);
        // A solid red 900 by 700 PNG, whose centre can be told apart from the blue camera image
        // used later.
        Bitmap red = Bitmap.createBitmap(900, 700, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        row.performClick();
        popup(R.id.tv_image_popuwindow).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the pick result with the file's Uri in the data field.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(() -> near(middle(avatar), Color.RED));
        String gallery = customer(phone).getString("photoUrl");
        assertTrue(gallery, gallery.startsWith("avatar/") && gallery.endsWith(".jpg"));
        // Downloads the stored photo by its relative path from the image host, to check what was
        // actually uploaded.
        try (Response uploaded = new OkHttpClient().newCall(new Request.Builder().url("http://img.example/" + gallery).build()).execute()) {
            byte[] jpeg = uploaded.body().bytes();
            // The upload is a JPEG of at most 20000 bytes. Only its bounds are decoded, and the
            // width of 450 is half of the 900-pixel source.
            assertTrue(jpeg.length <= 20000);
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
            assertEquals(450, size.outWidth);
        }

        Bitmap blue = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        row.performClick();
        popup(R.id.tv_carme_popuwindow).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries a 160 by 120 bitmap in the data extra instead of a Uri.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", blue));
        waitUntil(() -> near(middle(avatar), Color.BLUE));
        // A new upload must produce a new photoUrl on the customer record.
        assertFalse(gallery.equals(customer(phone).getString("photoUrl")));

        // Logs the same phone in again on ShopServer, outside the app. After that, the next
        // gallery upload ends in the upload-failure toast.
        ShopServer.login(phone);
        row.performClick();
        popup(R.id.tv_image_popuwindow).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        waitUntil(() -> "图片上传失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nicknameIsStoredThenShownHereAndOnTheMineTab() throws Exception {
        String phone = freshCustomer();
        open();
        assertEquals(phone, row(R.id.at_nicheng));
        assertEquals("保密", row(R.id.at_xingbie));

        screen.findViewById(R.id.at_nicheng).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name dialog cannot be cancelled, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        EditText field = dialog.findViewById(R.id.et_change);
        assertEquals(phone, field.getText().toString());
        // The whole prefilled name is selected: the selection length equals the phone's length,
        // for example 11 for an 11-digit number.
        assertEquals(phone.length(), field.getSelectionEnd() - field.getSelectionStart());
        field.setText(" 小厨神 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the stand-in stores the name trimmed: the screen shows it once it has loaded the user again
        waitUntil(() -> row(R.id.at_nicheng).equals("小厨神"));
        assertEquals("小厨神", customer(phone).getString("nickName"));
        TextView mineName = mine.getView().findViewById(R.id.tv_name);
        // The mine tab opened by openFromMineTab is still alive, and its header must pick up the
        // new name as well.
        waitUntil(() -> mineName.getText().toString().equals("小厨神"));

        screen.findViewById(R.id.at_nicheng).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_change)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "请输入昵称".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小厨神", row(R.id.at_nicheng));
    }

    @Test
    public void sexAndBirthdayAreStoredAndShown() throws Exception {
        String phone = freshCustomer();
        open();
        screen.findViewById(R.id.at_xingbie).performClick();
        popup(R.id.tv_gender_women).performClick();
        waitUntil(() -> row(R.id.at_xingbie).equals("女"));
        // Choosing the women option is stored on the server as sex 2.
        assertEquals(2, customer(phone).getIntValue("sex"));

        screen.findViewById(R.id.at_shengri).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on today's date, taken from the same Calendar clock as these checks.
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.getDatePicker().getYear());
        assertEquals(today.get(Calendar.MONTH), picker.getDatePicker().getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        // DatePicker months are zero-based, so month 0 is January, and the row and server show
        // 1992-1-7 with no zero padding.
        picker.updateDate(1992, 0, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> row(R.id.at_shengri).equals("1992-1-7"));
        assertEquals("1992-1-7", customer(phone).getString("birthday"));
    }
}
