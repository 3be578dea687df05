/*
 * Shows the signed-in user's profile and lets each field be edited one at a time, with every
 * change sent as a whole profile. Views are filled first from MyApplication.userInfoBean and then
 * from a fresh server copy, while the province list is preloaded into MyApplication.Prolist. Each
 * editor copies the cached bean through copyUserInfo, changes one field and calls save. save sends
 * the copy and, only on code 200, makes it the cached bean; isSaving allows one save at a time. A
 * new avatar goes from camera or gallery to a local cache file, is uploaded, and the returned URL
 * is saved.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.model.me.model.AreaBean;
import com.android.jsbcmasterapp.model.me.model.CityBean;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.user.activity.IdentityVerificationActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;
import com.android.jsbcmasterapp.view.SelectGenderPopupWindow;
import com.android.jsbcmasterapp.view.SelectPicPopupWindow;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 个人资料：头像（拍照/相册，上传七牛后保存地址）、昵称、性别、生日、所在地区（省/市/区来自 ADDRESS），每改一项就以
 * 完整资料提交 EDITUSERINFO，成功后才更新 MyApplication.userInfoBean。另可进入实名认证、退出登录。
 * 返回时以 RESULT_OK 关闭，让个人中心刷新。
 */
public class PersonalInformationFragment extends BaseFragment {

    /**
     * Screens are started on the host activity, so these codes reach onActivityResult unchanged;
     * REQUEST_CAMERA_PERMISSION is only passed to checkPermession and has no case there.
     */
    private static final int REQUEST_TAKE_PHOTO = 3001;
    private static final int REQUEST_PICK_PHOTO = 3002;
    private static final int REQUEST_IDENTITY = 3003;
    private static final int REQUEST_CAMERA_PERMISSION = 3004;
    /**
     * Birthdays are stored, shown and compared as strings in this pattern, for example 1990-01-01.
     */
    private static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_gender;
    private TextView tv_birthday;
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_identity;
    private TextView tv_logout;

    /**
     * Both pop-ups are created on first use and then reused, so their listeners are set once.
     */
    private SelectPicPopupWindow picPopupWindow;
    private SelectGenderPopupWindow genderPopupWindow;
    /**
     * 拍照时照片写入的文件
     */
    private File cameraFile;
    /**
     * True from the moment a save request is sent until its response; saves attempted in between
     * are dropped without a message.
     */
    private boolean isSaving = false;
    /**
     * Used only to deep-copy the cached profile in copyUserInfo.
     */
    private final Gson gson = new Gson();

    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("activity_personal_information");
    }

    /**
     * showUserInfo runs first from the cache so the page isn't blank, then loadUserInfo redraws it
     * when the server answers; loadAddress(false) only fills the province cache.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener(view);
        showUserInfo(MyApplication.userInfoBean);
        loadUserInfo();
        loadAddress(false);
    }

    private void initViews(View view) {
        iv_head = (ImageView) view.findViewById(Res.getWidgetID("iv_head"));
        tv_name = (TextView) view.findViewById(Res.getWidgetID("tv_name"));
        tv_gender = (TextView) view.findViewById(Res.getWidgetID("tv_gender"));
        tv_birthday = (TextView) view.findViewById(Res.getWidgetID("tv_birthday"));
        tv_address = (TextView) view.findViewById(Res.getWidgetID("tv_address"));
        tv_phone = (TextView) view.findViewById(Res.getWidgetID("tv_phone"));
        tv_identity = (TextView) view.findViewById(Res.getWidgetID("tv_identity"));
        tv_logout = (TextView) view.findViewById(Res.getWidgetID("tv_logout"));
        if (tv_title != null) {
            tv_title.setText("个人资料");
            tv_title.setTextSize(20);
            tv_title.setTextColor(Res.getColor("list_news_title_light"));
        }
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }
    }

    private void initListener(View view) {
        // Each row opens its own editor. Every one except identity verification ends in save.
        view.findViewById(Res.getWidgetID("rl_head")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicPopup(v);
            }
        });
        view.findViewById(Res.getWidgetID("rl_name")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog();
            }
        });
        view.findViewById(Res.getWidgetID("rl_gender")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderPopup(v);
            }
        });
        view.findViewById(Res.getWidgetID("rl_birthday")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayDialog();
            }
        });
        view.findViewById(Res.getWidgetID("rl_address")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a cached province list the tap fetches it and shows the picker when it
                // arrives; otherwise the picker opens at once.
                if (MyApplication.Prolist == null || MyApplication.Prolist.isEmpty()) {
                    loadAddress(true);
                } else {
                    showProvinceDialog(MyApplication.Prolist);
                }
            }
        });
        view.findViewById(Res.getWidgetID("rl_identity")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotFastClick()) {
                    // On RESULT_OK for REQUEST_IDENTITY the page redraws from the cached profile.
                    getActivity().startActivityForResult(new Intent(getActivity(), IdentityVerificationActivity.class), REQUEST_IDENTITY);
                }
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only from the confirmation dialog's positive button.
                new AlertDialog.Builder(getActivity())
                        .setMessage("确定退出登录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    private void loadUserInfo() {
        MeBiz.getInstance().getUserInfo(getActivity(), new OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onResult(int code, String message, UserInfoBean userInfoBean) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only code 200 with a profile redraws the views; this method doesn't assign
                // MyApplication.userInfoBean, and failures are silent.
                if (code == 200 && userInfoBean != null) {
                    showUserInfo(userInfoBean);
                }
            }
        });
    }

    /**
     * 省市区列表：已由 ParseAreaService 取过就直接用，否则请求 ADDRESS 并存入 MyApplication.Prolist
     */
    private void loadAddress(final boolean showWhenLoaded) {
        // A non-empty cache returns at once with no request and no dialog, so a tap only passes
        // true when the cache is empty.
        if (MyApplication.Prolist != null && !MyApplication.Prolist.isEmpty()) {
            return;
        }
        MeBiz.getInstance().getAddress(getActivity(), new OnHttpRequestListener<List<ProvinceBean>>() {
            @Override
            public void onResult(int status, String errMsg, List<ProvinceBean> provinceBeans) {
                // The cache is filled even if the page has gone, and a null or empty answer leaves
                // it unchanged so a later tap asks again.
                if (provinceBeans != null && !provinceBeans.isEmpty()) {
                    MyApplication.Prolist = provinceBeans;
                }
                // With showWhenLoaded false (the preload) nothing is shown; with true the picker
                // opens on data, otherwise the server's message or a default toast appears.
                if (!showWhenLoaded || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (provinceBeans != null && !provinceBeans.isEmpty()) {
                    showProvinceDialog(provinceBeans);
                } else {
                    ToastUtils.showShort(getActivity(), TextUtils.isEmpty(errMsg) ? "暂无地区数据" : errMsg);
                }
            }
        });
    }

    private void showUserInfo(UserInfoBean info) {
        if (info == null) {
            return;
        }
        // A missing portrait falls back to the person_default image, and null text fields show as
        // empty.
        if (!TextUtils.isEmpty(info.userPortrait)) {
            ImageLoader.getInstance().displayImage(info.userPortrait, iv_head, MyApplication.initPersonDisplayImageOptions(getActivity()));
        } else {
            iv_head.setImageResource(Res.getMipMapID("person_default"));
        }
        tv_name.setText(info.userName == null ? "" : info.userName);
        tv_gender.setText(info.gender == null ? "" : info.gender);
        tv_birthday.setText(info.birthday == null ? "" : info.birthday);
        tv_address.setText(info.address == null ? "" : info.address);
        // A non-empty phone is always shown through Utils.hideFourNumberToStar.
        tv_phone.setText(TextUtils.isEmpty(info.phone) ? "" : Utils.hideFourNumberToStar(info.phone));
        // The label depends only on isIDNumberValid.
        tv_identity.setText(info.isIDNumberValid ? "已认证" : "未认证");
    }

    /**
     * 当前资料的副本，修改后提交；提交成功前不动 MyApplication.userInfoBean
     */
    private UserInfoBean copyUserInfo() {
        // With no cached profile there is nothing to copy, so the method shows a toast, requests
        // the profile and returns null, on which every caller stops. The Gson round trip builds a
        // separate object, so a failed save leaves the cached bean as it was.
        if (MyApplication.userInfoBean == null) {
            ToastUtils.showShort(getActivity(), "正在获取用户信息，请稍后");
            loadUserInfo();
            return null;
        }
        return gson.fromJson(gson.toJson(MyApplication.userInfoBean), UserInfoBean.class);
    }

    private void save(final UserInfoBean edited) {
        // The network and isSaving checks come before the loading dialog; a dropped save leaves
        // the views showing the old value.
        if (!NetTools.getInstance().hasNet(getActivity())) {
            ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
            return;
        }
        if (isSaving) {
            return;
        }
        isSaving = true;
        showLoading(getActivity(), "正在保存...", true);
        // Captured now so the broadcast below still has a context if the activity is gone when the
        // response comes.
        final Context appContext = getActivity().getApplicationContext();
        UserBiz.getInstance().editUserInfo(getActivity(), edited, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String message, String result) {
                isSaving = false;
                if (code == 200) {
                    // The cache and the 112 broadcast are updated before the page check, so a
                    // success takes effect even after the page has closed; only the UI part below
                    // is skipped.
                    MyApplication.userInfoBean = edited;
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismissLoading();
                if (code == 200) {
                    showUserInfo(edited);
                    // RESULT_OK tells the caller something changed; the server's message is
                    // preferred over the default toast text.
                    getActivity().setResult(Activity.RESULT_OK);
                    ToastUtils.showShort(getActivity(), TextUtils.isEmpty(message) ? "保存成功" : message);
                } else {
                    ToastUtils.showShort(getActivity(), TextUtils.isEmpty(message) ? "保存失败" : message);
                }
            }
        });
    }

    // ------------------------------------------------------------------ 昵称

    private void showNameDialog() {
        final EditText editText = new EditText(getActivity());
        editText.setSingleLine(true);
        editText.setHint("请输入昵称");
        // The field starts with the current nickname and the cursor at its end.
        if (MyApplication.userInfoBean != null && !TextUtils.isEmpty(MyApplication.userInfoBean.userName)) {
            editText.setText(MyApplication.userInfoBean.userName);
            editText.setSelection(editText.getText().length());
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("修改昵称")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        // 昵称不能为空
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.showShort(getActivity(), "昵称不能为空");
                            return;
                        }
                        UserInfoBean edited = copyUserInfo();
                        // A name equal to the current one sends no request.
                        if (edited == null || name.equals(edited.userName)) {
                            return;
                        }
                        edited.userName = name;
                        save(edited);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ------------------------------------------------------------------ 性别

    private void showGenderPopup(View anchor) {
        if (genderPopupWindow == null) {
            genderPopupWindow = new SelectGenderPopupWindow(getActivity());
            genderPopupWindow.setGenderChooseListener(new SelectGenderPopupWindow.GenderChooseListener() {
                @Override
                public void malePick() {
                    genderPopupWindow.dismiss();
                    saveGender("男");
                }

                @Override
                public void femalePick() {
                    genderPopupWindow.dismiss();
                    saveGender("女");
                }
            });
        }
        genderPopupWindow.showPopupWindow(anchor);
    }

    private void saveGender(String gender) {
        UserInfoBean edited = copyUserInfo();
        // Choosing the gender already stored sends no request.
        if (edited == null || gender.equals(edited.gender)) {
            return;
        }
        edited.gender = gender;
        save(edited);
    }

    // ------------------------------------------------------------------ 生日

    private void showBirthdayDialog() {
        // The same format object parses the stored birthday and formats the picked date, so both
        // use the one pattern and locale.
        final SimpleDateFormat format = new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // The picker starts at 1990-01-01 unless the stored birthday parses; a parse failure is
        // only logged and keeps that default.
        calendar.set(1990, 0, 1);
        if (MyApplication.userInfoBean != null && !TextUtils.isEmpty(MyApplication.userInfoBean.birthday)) {
            try {
                Date date = format.parse(MyApplication.userInfoBean.birthday);
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar's, so the values pass straight
                // through: year 1995, month 4, day 9 formats as 1995-05-09. An unchanged date
                // sends no request.
                picked.set(year, month, dayOfMonth);
                String birthday = format.format(picked.getTime());
                UserInfoBean edited = copyUserInfo();
                if (edited == null || birthday.equals(edited.birthday)) {
                    return;
                }
                edited.birthday = birthday;
                save(edited);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after today can't be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    // ------------------------------------------------------------------ 地区

    private void showProvinceDialog(final List<ProvinceBean> provinces) {
        // Labels come from getPickerViewText in list order, so the tapped index selects the same
        // ProvinceBean.
        String[] names = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            names[i] = provinces.get(i).getPickerViewText();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("选择省份")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProvinceBean province = provinces.get(which);
                        // Each level saves at once when it has no children: a province without
                        // cities saves the province only, and a city without districts saves
                        // province and city.
                        if (province.cityList == null || province.cityList.isEmpty()) {
                            saveArea(province, null, null);
                        } else {
                            showCityDialog(province);
                        }
                    }
                })
                .show();
    }

    private void showCityDialog(final ProvinceBean province) {
        final List<CityBean> cities = province.cityList;
        String[] names = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            names[i] = cities.get(i).getPickerViewText();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(province.name)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CityBean city = cities.get(which);
                        if (city.areaList == null || city.areaList.isEmpty()) {
                            saveArea(province, city, null);
                        } else {
                            showAreaDialog(province, city);
                        }
                    }
                })
                .show();
    }

    private void showAreaDialog(final ProvinceBean province, final CityBean city) {
        final List<AreaBean> areas = city.areaList;
        String[] names = new String[areas.size()];
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).getPickerViewText();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(city.name)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveArea(province, city, areas.get(which));
                    }
                })
                .show();
    }

    private void saveArea(ProvinceBean province, CityBean city, AreaBean area) {
        UserInfoBean edited = copyUserInfo();
        if (edited == null) {
            return;
        }
        // Ids below the chosen level are reset to 0 first, so a shallower choice doesn't keep an
        // old city or district. Example: province P, city C and district D give address "P C D"
        // with all three ids; province P alone gives "P" with cityId and districtId 0.
        StringBuilder address = new StringBuilder(province.name == null ? "" : province.name);
        edited.provinceId = province.id;
        edited.cityId = 0;
        edited.districtId = 0;
        if (city != null) {
            edited.cityId = city.id;
            address.append(" ").append(city.name);
        }
        if (area != null) {
            edited.districtId = area.id;
            address.append(" ").append(area.name);
        }
        edited.address = address.toString();
        save(edited);
    }

    // ------------------------------------------------------------------ 头像

    private void showPicPopup(View anchor) {
        if (picPopupWindow == null) {
            picPopupWindow = new SelectPicPopupWindow(getActivity());
            picPopupWindow.setPhotoChooseListener(new SelectPicPopupWindow.PhotoChooseListener() {
                @Override
                public void takePhoto() {
                    picPopupWindow.dismiss();
                    openCamera();
                }

                @Override
                public void pickPhoto() {
                    picPopupWindow.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    try {
                        getActivity().startActivityForResult(intent, REQUEST_PICK_PHOTO);
                    } catch (Exception e) {
                        ToastUtils.showShort(getActivity(), "无法打开相册");
                    }
                }
            });
        }
        picPopupWindow.showPopupWindow(anchor);
    }

    private void openCamera() {
        // 没有相机权限时先申请，授权后再点一次
        if (!MyApplication.checkPermession(getActivity(), Configs.PERMESSION_CAMERA, REQUEST_CAMERA_PERMISSION)) {
            return;
        }
        try {
            // Kept in cameraFile because the camera writes the picture there instead of returning
            // it, and onActivityResult uploads that file.
            cameraFile = newAvatarFile();
            // The authority is the package name plus ".fileProvider" and must match the declared
            // FileProvider; otherwise getUriForFile throws and the toast below is shown.
            Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileProvider", cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grant flags let the camera app write the picture to that content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getActivity().startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(getActivity(), "无法打开相机");
        }
    }

    private File newAvatarFile() {
        // Files live in cacheDir/avatar and are named avatar_<current millis>.jpg, so each shot or
        // pick gets its own file.
        File dir = new File(getActivity().getCacheDir(), "avatar");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 相册返回的 content 地址复制成本地文件（七牛按文件上传）
     */
    private File copyToAvatarFile(Uri uri) {
        File file = newAvatarFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            // A null stream or any I/O error yields null, which uploadAvatar reports as no picture
            // found.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadAvatar(File file) {
        // A missing or empty file stops here, which covers a camera that returned RESULT_OK
        // without writing and a failed gallery copy.
        if (file == null || !file.exists() || file.length() == 0) {
            ToastUtils.showShort(getActivity(), "未获取到图片");
            return;
        }
        if (!NetTools.getInstance().hasNet(getActivity())) {
            ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
            return;
        }
        // The upload isn't guarded by isSaving; its loading dialog is dismissed on the result
        // before save shows its own.
        showLoading(getActivity(), "正在上传...", true);
        MeBiz.getInstance().upLoadImageQiNiu(getActivity(), MeBiz.UPLOAD_FILE_TYPE_IMAGE, file.getAbsolutePath(), null, null, null,
                new OnHttpUpLoadQiNiuListener<String>() {
                    @Override
                    public void onProgress(double percent) {
                    }

                    @Override
                    public void onResult(final int resultCode, final String msg, String key, String hash, String result, final String netUrl) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // The result is posted to the UI thread before the dialog, toasts or save
                        // are touched.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // Success needs both code 200 and a URL. The same URL is stored as
                                // portrait and thumbnail, and the profile is then saved like any
                                // other edit.
                                if (resultCode == 200 && !TextUtils.isEmpty(netUrl)) {
                                    UserInfoBean edited = copyUserInfo();
                                    if (edited == null) {
                                        return;
                                    }
                                    edited.userPortrait = netUrl;
                                    edited.userThumbnail = netUrl;
                                    save(edited);
                                } else {
                                    ToastUtils.showShort(getActivity(), TextUtils.isEmpty(msg) ? "上传失败" : msg);
                                }
                            }
                        });
                    }
                });
    }

    // ------------------------------------------------------------------ 退出登录

    private void logout() {
        // The token, alias and cached profile are cleared before broadcasting, so receivers run
        // against the logged-out state; these are the same three broadcasts LoginFragment sends on
        // login.
        TokenUtils.getInstance().clearToken(getActivity());
        MyApplication.setUserAlias(null);
        MyApplication.userInfoBean = null;
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(new Intent(USER_LOGIN_ACTION));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
        // The caller gets RESULT_OK before checkPageCanFinish, as on a successful login.
        getActivity().setResult(Activity.RESULT_OK);
        checkPageCanFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, including REQUEST_CAMERA_PERMISSION, is ignored.
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // Uploads the file chosen in openCamera, since the camera returns no image
                    // data.
                    uploadAvatar(cameraFile);
                }
                break;
            case REQUEST_PICK_PHOTO:
                // The gallery returns a content URI, which is copied to a local file first because
                // the upload takes a file path.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    uploadAvatar(copyToAvatarFile(data.getData()));
                }
                break;
            case REQUEST_IDENTITY:
                if (resultCode == Activity.RESULT_OK) {
                    // Redraws from the cached profile and passes RESULT_OK on so the caller
                    // refreshes too.
                    showUserInfo(MyApplication.userInfoBean);
                    getActivity().setResult(Activity.RESULT_OK);
                }
                break;
        }
    }

    /**
     * 返回键（由 PersonalInformationActivity 转来）：带结果关闭，个人中心据此刷新
     */
    @Override
    public void onBackPress() {
        if (getActivity() == null) {
            return;
        }
        // Always closes with RESULT_OK, whether or not anything was edited.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
