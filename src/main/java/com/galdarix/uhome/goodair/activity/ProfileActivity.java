/*
 * Shows the signed-in user's avatar, nickname and a masked account name, and lets the user replace
 * the avatar with a camera shot or a gallery pick. Tapping the avatar row opens an action sheet
 * that stores the choice in action. getPermission then requests runtime permissions, and obtainPic
 * starts the camera or the picker. onActivityResult receives the picture and tries the system crop
 * through crop(). The decoded image ends up in mAvatarBitmap, and saveAvatarAndUpload stores it,
 * shows it, uploads it and writes the returned URL into the profile. onResume refreshes all three
 * rows and subscribes to the nickname preference, and onPause drops that subscription.
 */
package com.galdarix.uhome.goodair.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.data.source.CommonDataSource;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.image.ImageDownloader;
import com.galdarix.uhome.goodair.ui.home.dialogs.PermissionDialog;
import com.galdarix.uhome.goodair.utils.Const;
import com.galdarix.uhome.goodair.utils.FileUtil;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.ImageUtil;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;
import com.galdarix.uhome.goodair.widget.ActionSheet;
import com.galdarix.uhome.goodair.widget.CircularImage;

import rx.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private Uri imgUri; //要打开的(拍照)的文件 URI(相机)
    /**
     * Assigned only on the API 24+ path of crop(); the REQ_CROP result falls back to decoding this
     * file when no thumbnail comes back in the extras.
     */
    private Uri ImageUri; //裁剪后输出的文件 URI
    /**
     * Shared by openCamera and the OPEN_CAMERA result branch; that branch rebuilds the same cache
     * path when this is null at result time.
     */
    private File imgFile; //要打开的（相机）文件

    private android.support.v7.app.ActionBar mActionBar;

    private RxPreference mPreference;

    private RelativeLayout mAvatarPart;
    private CircularImage mAvatar;
    private RelativeLayout mNickNamePart;
    private TextView mNickname;
    private RelativeLayout mAccountPart;
    private TextView mAccount;

    private Resources mResources;
    private Bitmap mAvatarBitmap;
    private ImageDownloader mImageDownloader;
    /**
     * Created on every onResume and released in onPause, so at most one nickname subscription is
     * live while the screen is visible.
     */
    private rx.Subscription mNicknameSubscription;

    /**
     * These two values serve both as request codes and as values of action; action stays 0 until
     * the user picks from the sheet, and obtainPic does nothing for 0.
     */
    private final int OPEN_CAMERA = 1;
    private final int OPEN_ALBUMS = 2;
    private int action = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_layout);

        mResources = getResources();
        mPreference = DataManager.instance().getPreference();

        initActionBar();
        initViews();
        // Must run after the fields are set up, because a PermissionDialog restored by the
        // fragment manager comes back without its click listener.
        resetPermissionDialog(savedInstanceState);
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionbarView = inflater.inflate(R.layout.actionbar_layout, null);

        TextView title = (TextView) actionbarView.findViewById(R.id.action_title);
        title.setText(R.string.profile_title);

        ImageButton backImg = (ImageButton) actionbarView.findViewById(R.id.left_icon);
        backImg.setOnClickListener(this);

        ImageButton rightImg = (ImageButton) actionbarView.findViewById(R.id.right_icon);
        rightImg.setImageDrawable(null);

        mActionBar.setCustomView(actionbarView);
    }

    private void initViews() {
        mAvatarPart = (RelativeLayout) findViewById(R.id.avatar_part);
        mAvatarPart.setOnClickListener(this);
        mAvatar = (CircularImage) findViewById(R.id.avatar);

        mNickNamePart = (RelativeLayout) findViewById(R.id.nickname_part);
        mNickNamePart.setOnClickListener(this);
        mNickname = (TextView) findViewById(R.id.nickname);

        mAccountPart = (RelativeLayout) findViewById(R.id.account_part);
        mAccountPart.setOnClickListener(this);
        mAccount = (TextView) findViewById(R.id.account);
    }

    /**
     * Only acts on recreation, when a dialog shown under the tag "dia_frg_tag_avatar" may have
     * been restored; it reattaches mListener so the right button again reaches goSystemRight.
     */
    private void resetPermissionDialog(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            PermissionDialog dialog = (PermissionDialog)getSupportFragmentManager().findFragmentByTag("dia_frg_tag_avatar");
            if(dialog == null) return;

            dialog.setOnDialogClickListener(mListener);
        }
    }
    private PermissionDialog.OnDialogClickListener mListener = new PermissionDialog.OnDialogClickListener() {
        @Override
        public void leftClick() {

        }

        @Override
        public void rightClick() {
            goSystemRight();
        }
    };

    /**
     * Returns true when a crop activity was started, so the caller waits for the REQ_CROP result.
     * Returns false when nothing handles the crop action, so the caller decodes the raw image
     * itself. The request asks for a 1:1 square of 59dp in pixels and sets return-data, so a small
     * bitmap can come back in the result extras.
     */
    private boolean crop(Uri uri) {
        FileUtil.write("crop uri = " + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        // Queries with the image MIME type already set and, when there are matches, explicitly
        // targets the first one.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            FileUtil.write("crop 111");
            ComponentName comp = new ComponentName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name);
            intent.setComponent(comp);             // 使用系统里第一个可以做图片裁剪的程序
            intent.setData(uri);
            int avatarSize = Const.dip2px(this, 59.f);
            intent.putExtra("outputX", avatarSize);
            intent.putExtra("outputY", avatarSize);
            intent.putExtra("aspectX", 1);//设置裁切比例 1:1
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale",true);
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", true);
            // On API 24+ an empty galleryCorp.jpg is recreated in the external cache and passed as
            // EXTRA_OUTPUT. Its URI is kept in ImageUri so the REQ_CROP branch can read the file
            // when no bitmap is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileUtil.write("crop 222");
                File file = new File(getExternalCacheDir(), "galleryCorp.jpg");
                try {
                    if(file.exists()){
                        file.delete();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ImageUri = Uri.fromFile(file);
                FileUtil.write("corp ImageUri = " + ImageUri);
                FileUtil.write("corp EXTRA_OUTPUT");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 设置图片输出格式
                intent.putExtra("noFaceDetection", true);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            FileUtil.write("corp 333");

            startActivityForResult(intent,Const.REQ_CROP);
            return true;
        }
        FileUtil.write("not corp!");
        return false;
    }

    private void startCamera(int types) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {    //判断SD卡状态
            String picDir = Environment.getExternalStoragePublicDirectory(            //自定义目录
                    Environment.DIRECTORY_PICTURES)
                    + "/avatar";
            File file = new File(picDir, "temp.jpg");               //自定义文件名
            if (!file.getParentFile().isDirectory()) {               //判断目录情况
                file.getParentFile().mkdirs();
            }
            Intent intent = null;
            int request = OPEN_CAMERA;

            if (types == 0) {                                    //拍照,把文件用intent传出
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                request = OPEN_CAMERA;
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                request = OPEN_ALBUMS;
            }
            startActivityForResult(intent, request);
        } else {
            showToast(R.string.string_sd_card_unavailable);
        }
    }

    /**
     * Handles only RESULT_OK. A null data is logged but does not stop processing, because the
     * camera branch reads from imgFile rather than from data. file is the public
     * Pictures/avatar/temp.jpg path, which is deleted after the crop and album flows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            Log.e("ProfileDebug","onActivityResult--requestCode: " + requestCode + ", error: data null");
        }
        //case request code here
        if (resultCode == RESULT_OK) {
            File file = new File(Environment                //自定义目录,PATH+文件名称
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES) + "/avatar",
                    "temp.jpg");
            switch (requestCode) {
                case OPEN_CAMERA:
                    // imgFile can be null here when the activity was recreated while the camera
                    // was open, since these fields are not saved. Recreating the same camera.png
                    // path and URI the way openCamera does lets the result still be found.
                    if (imgFile == null) {
                        imgFile = new File(getExternalCacheDir(), "camera.png");
                        imgUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(this, "com.galdarix.uhome.haiergoodairabroad.fileprovider", imgFile)
                                : Uri.fromFile(imgFile);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        media.setData(imgUri);
                        this.sendBroadcast(media);
                    }
                    String imgPath = imgFile.getPath();
                    // The EXIF rotation is read before any cropping, so the fallback decode below
                    // can be turned upright.
                    int degree = ImageUtil.readPictureDegree(imgPath);
                    HaierLogger.d("ProfileTrace","path1: " + imgPath + ", d = " + degree + ", imgUri = " + imgUri);
                    FileUtil.write("path1: " + imgPath + ", d = " + degree + ", imgUri = " + imgUri);

                    // If a crop activity starts, the final bitmap arrives later under REQ_CROP.
                    // Otherwise the capture is sampled to 59dp square, rotated when degree is
                    // nonzero, uploaded, and then the temporary capture file is deleted.
                    if(!crop(imgUri)){
                        FileUtil.write("camera enter here 1");
                        mAvatarBitmap = ImageUtil.samplePictureIfNeeded(this, imgFile,
                                Const.dip2px(this, 59.f), Const.dip2px(this, 59.f), false);
                        if (degree != 0) {
                            mAvatarBitmap = ImageUtil.rotateBitmap(mAvatarBitmap, degree);
                        }
                        FileUtil.write("camera mAvatarBitmap = " + mAvatarBitmap);
                        saveAvatarAndUpload(this);

                        if (imgFile.exists()) {
                            imgFile.delete();
                        }
                    }
                    else {
                        FileUtil.write("camera enter here 2");
                    }
                    break;
                case Const.REQ_CROP:
                    // Prefers the thumbnail bitmap in the "data" extra that return-data asks for.
                    // Without it, setImg decodes the EXTRA_OUTPUT file, and setImg returns at once
                    // if ImageUri was never assigned.
                    Bundle bundle = data != null ? data.getExtras() : null;     //返回有缩略图
                    FileUtil.write("corp, extras = " + bundle);
                    if (bundle != null && bundle.getParcelable("data") != null) {
                        FileUtil.write("corp, enter here 1");
                        mAvatarBitmap = (Bitmap) bundle.getParcelable("data");
                        FileUtil.write("corp mAvatarBitmap = " + mAvatarBitmap);
                        saveAvatarAndUpload(this);
                    } else {
                        FileUtil.write("corp, enter here 2");
                        setImg(ImageUri);
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    break;
                // For request code 101 the nickname label is reloaded from the stored preference.
                case 101:
                    String saveResult = PreferenceConstant.getUserNickname();
                    mNickname.setText(saveResult);
                    break;
                case OPEN_ALBUMS:
                    Log.w("ProfileDebug","REQ_MEDIASTORE");
                    // The picked content URI is first offered to the crop activity. Without one,
                    // the DATA column gives a file path, which is sampled with the last flag set
                    // to true and rotated by its EXIF degree.
                    if(crop(data.getData())){
                        FileUtil.write("xiangce enter here 4");
                    }
                    else {
                        FileUtil.write("albums enter here 1");
                        //获取Cursor
                        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), data.getData(), new String[]{MediaStore.Images.ImageColumns.DATA});
                        // The cursor is closed on both the found and not-found paths; when no row
                        // comes back nothing is uploaded.
                        if (cursor != null && cursor.moveToNext()) {
                            FileUtil.write("albums enter here 2");
                            String path1 = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            cursor.close();
                            int d = ImageUtil.readPictureDegree(path1);
                            HaierLogger.d("ProfileTrace","d1 = " + d);
                            FileUtil.write("albums d1 = " + d);

                            mAvatarBitmap = ImageUtil.samplePictureIfNeeded(this,new File(path1),
                                    Const.dip2px(this, 59.f), Const.dip2px(this, 59.f), true);
                            if (d != 0) {
                                mAvatarBitmap = ImageUtil.rotateBitmap(mAvatarBitmap, d);
                            }
                            FileUtil.write("albums mAvatarBitmap = " + mAvatarBitmap);
                            saveAvatarAndUpload(this);

                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        else {
                            if (cursor != null) {
                                cursor.close();
                            }
                            FileUtil.write("albums enter here 3");
                        }
                    }
                    break;
                default:
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On API 23+ it requests media read access plus CAMERA whichever source was chosen. That means
     * READ_MEDIA_IMAGES/VIDEO on API 33+ and read/write external storage below that. Only a full
     * grant proceeds to obtainPic. A permanent denial opens the app's permission settings page,
     * and an ordinary denial does nothing. Below API 23 no runtime request is made.
     */
    private void getPermission() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();

            if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
            else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            permissions.add(Manifest.permission.CAMERA);
            XXPermissions.with(this)
                    .permission(permissions)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                                return;
                            }
                            obtainPic();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                //如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(ProfileActivity.this,permissions);
                            }
                        }
                    });
        }
        else {
            obtainPic();
        }
    }

    /**
     * Dispatches on action, which onOtherButtonClick set just before calling getPermission.
     */
    private void obtainPic(){
        if(OPEN_CAMERA == action){
            openCamera();
        }
        else if(OPEN_ALBUMS == action){
            openAlbums();
        }
    }

    /**
     * Decodes the full image behind the URI through the content resolver and closes the stream
     * even if decoding throws. A missing file is only printed, and an undecodable image leaves
     * mAvatarBitmap null, so saveAvatarAndUpload then returns without uploading.
     */
    private void setImg(Uri uri) {
        FileUtil.write("set img: uri = " + uri);
        if (uri == null) return;

        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                mAvatarBitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            FileUtil.write("set img: bitmap = " + mAvatarBitmap);

            saveAvatarAndUpload(this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showPermissionDialog(){
        PermissionDialog dialog = PermissionDialog.newInstance(getString(R.string.avatar_per_close_title), getString(R.string.avatar_per_close_content));
        dialog.setOnDialogClickListener(mListener);
        dialog.show(getSupportFragmentManager(), "dia_frg_tag_avatar");
    }

    /**
     * Returns early without a bitmap or when saving it to a file fails. The rounded bitmap is
     * shown right away, sized square to the avatar view's width, before the upload finishes. The
     * upload runs only when the saved file exists and is longer than one byte.
     */
    private void saveAvatarAndUpload(Context context) {
        if (context == null || mAvatarBitmap == null) return;

        Log.w("ProfileDebug", "saveAvatarAndUpload start");

        File file = ImageUtil.saveCustom(context, mAvatarBitmap);
        if (file == null) return;
        Log.w("ProfileDebug", "saveAvatarAndUpload file:" + file.getName());

        FileUtil.write("set avatar bitmap");
        Bitmap roundBm = ImageUtil.getRoundedCornerBitmap(mAvatarBitmap, mAvatar.getWidth(), mAvatar.getWidth());
        mAvatar.setImageBitmap(roundBm);

        Log.w("ProfileDebug", "saveAvatarAndUpload-file exist = " + file.exists() + ", length = " + file.length());
        if (file.exists() && file.length() > 1) {
            FileUtil.write("will show dialog");
            showProgressDialog("");
            final CommonDataSource repository = DataManager.instance().getCommonRepository();
            // Because observeOn comes before flatMap, the flatMap callback and the subscriber run
            // on the main thread, while the upload is subscribed on the io scheduler.
            repository.uploadAvatar(file).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io())
                    .flatMap(new rx.functions.Func1<String, Observable<UserProfile>>() {
                        @Override
                        public Observable<UserProfile> call(String avatarUrl) {
                            FileUtil.write("call str = " + avatarUrl);
                            // Starts from the stored UserInfo's profile when there is one,
                            // otherwise from an empty UserProfile. Only the avatar URL is replaced
                            // before updateUserProfile is sent.
                            UserProfile profile = new UserProfile();
                            UserInfo info = PreferenceConstant.getUserInfo();
                            if (info != null) {
                                profile = info.getUserProfile();
                            }
                            profile.setAvatarUrl(avatarUrl);
                            return repository.updateUserProfile(profile);
                        }
                    }).subscribe(new rx.Subscriber<UserProfile>() {
                @Override
                public void onCompleted() {
                    stopProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    showToast(R.string.string_change_avatar_failed);
                    Log.e("ProfileDebug", "saveAvatarAndUpload-onError: " + e.getMessage());
                    stopProgressDialog();
                }

                @Override
                public void onNext(UserProfile profile) {
                    Log.w("ProfileDebug", "stop dialog and set avatar");
                    stopProgressDialog();
                    // Reloads the avatar from the stored avatar URL preference rather than from
                    // the uploaded bitmap.
                    updateUserAvatar();
                }
            });
        }
    }

    private void openCamera(){
        imgFile = new File(getExternalCacheDir(), "camera.png");      //拍照后保存的路径
        if (imgFile.exists()) {
            imgFile.delete();
        }
        try {
            imgFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = FileProvider.getUriForFile(this,
                    "com.galdarix.uhome.haiergoodairabroad.fileprovider",
                    imgFile);
        } else {
            imgUri = Uri.fromFile(imgFile);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, OPEN_CAMERA);
    }

    private void openAlbums(){
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, OPEN_ALBUMS);
    }

    /**
     * The account row has a click listener but no branch here, so tapping it does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_icon) {
            onBackPressed();
        }
        else if (id == R.id.avatar_part) {
            // The action sheet style is applied to the activity theme before the sheet is built.
            // An index other than 0 or 1 keeps the previous action.
            setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle(R.string.string_cancel)
                    .setOtherButtonTitles(getString(R.string.string_take_pic), getString(R.string.string_system_photo))
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            switch (index) {
                                case 0:
                                    action = OPEN_CAMERA;
                                    break;
                                case 1:
                                    action = OPEN_ALBUMS;
                                    break;
                            }
                            getPermission();
                        }
                    }).show();
        }
        else if(id == R.id.nickname_part) {
            startActivity(new Intent(this, ChangeNickNameActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unsubscribing stops nickname updates from reaching the views while paused; onResume
     * subscribes again.
     */
    @Override
    protected void onPause() {
        if (mNicknameSubscription != null) {
            mNicknameSubscription.unsubscribe();
            mNicknameSubscription = null;
        }
        super.onPause();
    }

    /**
     * Runs on every return to the screen, so edits made in ChangeNickNameActivity or a finished
     * avatar upload show without further calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateUserAvatar();
        onNicknameChanged();
        updateUserAccount();
    }

    /**
     * Observes the "nickname" preference with "" as its default and passes each emitted value to
     * updateUserNickname; completion and errors are ignored.
     */
    private void onNicknameChanged() {
        mNicknameSubscription = DataManager.instance().getPreference().getAndObserve("nickname", String.class, "")
                .subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        updateUserNickname(s);
                    }
                });
    }

    /**
     * An empty or null URL shows the default drawable; anything else is loaded through Glide.
     */
    private void updateUserAvatar() {
        String avatarUrl = PreferenceConstant.getUserAvatarUrl();
        FileUtil.write("updateUserAvatar url = " + avatarUrl);
        if (TextUtils.isEmpty(avatarUrl)) {
            mAvatar.setImageResource(R.drawable.usercenter_default_img);
        } else {
            downloadAvatar(mAvatar, avatarUrl, mAvatar.getWidth(), mAvatar.getWidth());
        }
    }

    /**
     * An empty nickname shows the edit prompt in dark gray instead of black.
     */
    private void updateUserNickname(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            mNickname.setText(nickname);
            mNickname.setTextColor(getResources().getColor(R.color.black));
        }
        else {
            mNickname.setText(R.string.please_click_to_edit_name);
            mNickname.setTextColor(getResources().getColor(R.color.dark_gray));
        }
    }

    /**
     * Masks only names containing both "@" and ".com": the first and last characters of the part
     * before the first "@" are kept, with five asterisks in between. For example the local part
     * "alice" becomes "a*****e", and a one-character local part "a" becomes "a*****". An empty
     * name shows "no email".
     */
    private void updateUserAccount() {
        String name = PreferenceConstant.getUserName();
        if (!TextUtils.isEmpty(name)) {
            if(name.contains("@") && name.contains(".com")) {
                String[] parts = name.split("@");
                String temp1 = parts[0];
                String temp2 = parts[1];
                if(temp1.length() == 1) {
                    temp1 = temp1 + "*****@" + temp2;
                }
                else {
                    temp1 = temp1.substring(0,1) + "*****" + temp1.substring(temp1.length()-1) + "@" + temp2;
                }
                name = temp1;
            }
            mAccount.setText(name);
        }
        else {
            mAccount.setText("no email");
        }
        mAccount.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Loads through the application context with the default avatar as placeholder and full disk
     * caching; width and height are not used.
     */
    private void downloadAvatar(CircularImage view, String url, int width, int height) {
        if(url == null) return;
        Log.w("ProfileDebug", "downloadAvatar: " + url);
        Glide.with(this.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.usercenter_default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    private ImageDownloader getImageDownloader(){
        if(mImageDownloader == null){
            mImageDownloader = new ImageDownloader(true);
        }
        return mImageDownloader;
    }
}
