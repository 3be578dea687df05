/*
 * Collects a help request form and submits it, with up to six optional images. On view creation it
 * binds the views, wires the listeners, and then loads the category and lawyer lists. The submit
 * button runs check, which validates the fields, snapshots them and shows a progress dialog. The
 * chain then compresses every selected image with Luban, uploads the compressed files one at a
 * time through MeBiz, and finally sends everything through DisputeBiz. mSelectPath,
 * compressUrlList, urlArrayList, count and the token fields are shared across these asynchronous
 * callbacks, and each phase starts only when the previous one has produced one entry per selected
 * image.
 */
package com.android.jsbcmasterapp.solveproblem.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.solveproblem.R;
import com.android.jsbcmasterapp.solveproblem.adapter.LawyersAdaper;
import com.android.jsbcmasterapp.solveproblem.adapter.PhotoAdapter;
import com.android.jsbcmasterapp.solveproblem.model.CategoriesBean;
import com.android.jsbcmasterapp.solveproblem.model.DisputeBiz;
import com.android.jsbcmasterapp.solveproblem.model.Lawyers;
import com.android.jsbcmasterapp.solveproblem.view.MySpinner;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SubmitDisputeFragment extends BaseFragment implements PhotoAdapter.AddOnclickListener {
    private MySpinner spinner_category, spinner_sex;
    private EditText et_title, et_content, et_target, et_targetPhone, et_name, et_phone;
    private PhotoAdapter photoAdapter;
    private RecyclerView images_recycle, lawyers_recycle;
    /**
     * Selected image paths. Only cleared and refilled in place, never reassigned, because the same
     * list is handed to PhotoAdapter and to the selector as its starting selection. Its size is
     * the target count for both compression and upload.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Request codes: REQUEST_IMAGE is matched in onActivityResult, and the storage code is matched
     * in onRequestPermissionsResult.
     */
    private static final int REQUEST_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    //图片拼接
    private ArrayList<String> urlArrayList = new ArrayList<>();
    private TextView tv_submit;
    /**
     * The first onItemSelected call on each spinner is not counted as a user choice. Only later
     * calls set the matching Submit flag, which check requires.
     */
    private boolean isCategorySpinnerFirst = true, isCategorySubmit = false, isSexSpinnerFirst = true, isSexSubmit = false;
    private ProgressDialog progressDialog;
    /**
     * Form values are snapshotted in check so the asynchronous upload and submit chain uses the
     * values from the moment of the tap.
     */
    private String title, content, target, targetPhone, name, phone;
    private int category, sex;
    /**
     * Null until getCategories receives a non-empty list. Its indexes line up with the category
     * spinner's positions.
     */
    private ArrayList<CategoriesBean> categoriesArrayList;
    /**
     * Compressed file paths, in the order Luban reports success rather than necessarily in
     * selection order.
     */
    private ArrayList<String> compressUrlList = new ArrayList<>();
    /**
     * Start empty and are replaced by each intermediate upload result, then passed into the next
     * upload call.
     */
    private String mtoken = "", mdomainName = "";
    /**
     * Index into compressUrlList of the next file to upload. It is reset to 0 when compression
     * finishes and incremented on every upload result.
     */
    private int count = 0;
    private LawyersAdaper lawyersAdaper;

    @Override
    protected int getLayoutId() {
        // Sets up the centered toolbar with the title layout as a side effect before returning the
        // page layout.
        standToolBarCenter();
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(view);
        return Res.getLayoutID("activity_submit_dispute");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners and data loading use them.
        initViews(view);
        initListener();
        initData();
    }

    private void initData() {
        // The adapter gets mSelectPath and the value 6, which is also the selector's maximum
        // count.
        photoAdapter = new PhotoAdapter(getActivity(), mSelectPath, 6);
        photoAdapter.addOnclickListener = this;
        // Three-column grid with vertical scrolling disabled, so the grid does not scroll on its
        // own.
        images_recycle.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });
        images_recycle.setAdapter(photoAdapter);

        // Created before getLawyers runs, because that request's callback fills this adapter.
        lawyersAdaper = new LawyersAdaper(getActivity(), 2);
        lawyers_recycle.setAdapter(lawyersAdaper);

        getCategories();
        getLawyers();
    }

    private void initListener() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });

        spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The row view for the initial selection is hidden, so nothing looks chosen until
                // the user picks an item.
                if (isCategorySpinnerFirst) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    isCategorySubmit = true;
                }
                isCategorySpinnerFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A null view returns early without clearing isSexSpinnerFirst, so the next
                // non-null call is still treated as the first one.
                if (view == null)
                    return;
                if (isSexSpinnerFirst) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    isSexSubmit = true;
                }
                isSexSpinnerFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void initViews(View view) {
        et_title = (EditText) view.findViewById(R.id.et_title);
        et_content = (EditText) view.findViewById(R.id.et_content);
        images_recycle = (RecyclerView) view.findViewById(R.id.images_recycle);
        spinner_category = (MySpinner) view.findViewById(R.id.spinner_category);
        et_target = (EditText) view.findViewById(R.id.et_target);
        et_targetPhone = (EditText) view.findViewById(R.id.et_targetPhone);
        et_name = (EditText) view.findViewById(R.id.et_name);
        spinner_sex = (MySpinner) view.findViewById(R.id.spinner_sex);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        lawyers_recycle = (RecyclerView) view.findViewById(R.id.lawyers_recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lawyers_recycle.setLayoutManager(linearLayoutManager);
        // Prefills the contact phone from the global user info when it holds one.
        if (MyApplication.userInfoBean != null && !TextUtils.isEmpty(MyApplication.userInfoBean.phone))
            et_phone.setText(MyApplication.userInfoBean.phone);
        tv_title.setText("我要求助");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);
    }

    //获取分类
    public void getCategories() {
        DisputeBiz.getInstance().getCategoryList(getActivity(), new OnHttpRequestListListener<CategoriesBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<CategoriesBean> data) {
                // On a null or empty response no adapter is set, so the category spinner never
                // fires a selection and check always stops at the category prompt.
                if (data == null || data.isEmpty())
                    return;
                categoriesArrayList = data;
                if (data != null && !data.isEmpty()) {
                    String[] categories = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        categories[i] = data.get(i).categoryName;
                    }
                    // Names are added in list order, so spinner position i maps to
                    // categoriesArrayList.get(i), which check relies on.
                    ArrayAdapter spnetStatusAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, categories);
                    spinner_category.setAdapter(spnetStatusAdapter);
                }
            }
        });

    }

    //获取律师列表
    public void getLawyers() {
        DisputeBiz.getInstance().getLawyers(getActivity(), new OnHttpRequestListListener<Lawyers>() {
            @Override
            public void onResult(int code, String message, ArrayList<Lawyers> data) {
                // An empty or missing lawyer list leaves the adapter unchanged.
                if (data == null || data.isEmpty())
                    return;
                lawyersAdaper.upData(data);
            }
        });
    }

    //提交检查
    public void check() {
        // Fields are checked in this order: title, content, category, name, sex, phone. The first
        // failure shows its toast and returns. The target and target phone fields are optional.
        if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), getString(R.string.please_fill_in_title));
            return;
        }
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), getString(R.string.please_fill_in_content));
            return;
        }
        if (!isCategorySubmit) {
            ToastUtils.showToast(getActivity(), getString(R.string.please_fill_in_category));
            return;
        }
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), getString(R.string.please_fill_in_name));
            return;
        }
        if (!isSexSubmit) {
            ToastUtils.showToast(getActivity(), getString(R.string.please_fill_in_sex));
            return;
        }
        if (!Utils.isPhoneNumberValid(et_phone.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), getString(R.string.please_fill_in_phone));
            return;
        }
        title = et_title.getText().toString().trim();
        content = et_content.getText().toString().trim();
        // Category sends the bean's categoryValue at the selected position, for example
        // categoriesArrayList.get(1).categoryValue for the second item. Sex, in contrast, sends
        // the raw spinner position.
        category = categoriesArrayList.get(spinner_category.getSelectedItemPosition()).categoryValue;
        target = et_target.getText().toString().trim();
        targetPhone = et_targetPhone.getText().toString().trim();
        name = et_name.getText().toString().trim();
        sex = spinner_sex.getSelectedItemPosition();
        phone = et_phone.getText().toString().trim();
        // This dialog is dismissed by whichever step ends the chain: a compression error, an
        // upload error, the last upload, or the submit result.
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.on_upload));
        compressImags();
    }

    //压缩图片
    private void compressImags() {
        // Clears results from any earlier attempt, so the size comparisons against mSelectPath
        // start from zero. With no images the flow goes straight to submit with an empty URL list.
        urlArrayList.clear();
        compressUrlList.clear();
        if (mSelectPath == null || mSelectPath.isEmpty()) {
            submit();
            return;
        }
        // One Luban job is launched per path, all at once. Completion is detected by counting
        // successes: with 3 images, uploading begins only when the third onSuccess brings
        // compressUrlList to size 3.
        for (int i = 0; i < mSelectPath.size(); i++) {
            File file = new File(mSelectPath.get(i));
            Luban.with(getActivity()).load(file).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    String path = file.getAbsolutePath();
                    compressUrlList.add(path);
                    if (compressUrlList.size() == mSelectPath.size()) {
                        count = 0;
                        uploadImage(compressUrlList.get(count));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Each failed job dismisses the dialog and shows a toast. With one failure out
                    // of 3, compressUrlList can reach at most 2 entries, so uploading never
                    // starts.
                    progressDialog.dismiss();
                    ToastUtils.showToast(getActivity(),getString(R.string.imgs_uoload_error));
                }
            }).launch();
        }
    }

    private void uploadImage(String path) {
        // Uploads are sequential: each result triggers the next call. The token and domain
        // returned by the previous result are passed along, with type 1 and an empty key.
        MeBiz.getInstance().upLoadImageQiNiu(getActivity(), 1, path, mtoken, mdomainName, "",
                new OnHttpUpLoadQiNiuListener<String>() {

                    @Override
                    public void onResult(int code, String message, String token, String domainName, String key, String data) {
                        // Incremented before the empty check, so after k results count equals k
                        // and points at the next file. With 3 images, the first result uploads
                        // index 1, and the third makes the sizes equal and triggers submit.
                        count++;
                        // An empty result stops the chain and reports the error. Otherwise the
                        // returned data is added, so urlArrayList keeps upload order and grows by
                        // one per result.
                        if (TextUtils.isEmpty(data)) {
                            progressDialog.dismiss();
                            ToastUtils.showToast(getActivity(), getString(R.string.imgs_uoload_error));
                            return;
                        }
                        urlArrayList.add(data);
                        if (urlArrayList.size() == mSelectPath.size()) {
                            progressDialog.dismiss();
                            submit();
                        } else if (urlArrayList.size() < mSelectPath.size()) {
                            mtoken = token;
                            mdomainName = domainName;
                            uploadImage(compressUrlList.get(count));
                        }
                    }

                    @Override
                    public void onProgress(double percent) {

                    }
                });
    }

    //提交
    public void submit() {
        // Sends the snapshotted fields, the uploaded URLs and the lawyer IDs selected at this
        // moment.
        DisputeBiz.getInstance().submitDispute(getActivity(), title, content, urlArrayList, category, target, targetPhone,
                lawyersAdaper.getSelectLawyersId(), name, sex, phone, new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String message, BaseBean data) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(getActivity(), message);
                        // The server message is shown in every case, but only code 0 returns
                        // RESULT_OK to the host activity and finishes it.
                        if (code == 0) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                });
    }

    private void pickImage() {
        // Without read-storage permission on API 16 and later, permission is requested first. Once
        // it is granted, onRequestPermissionsResult calls pickImage again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(Res.getStringID("mis_permission_rationale")), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Multi-select of up to 6 images, seeded with the current selection. The result
            // returns to this fragment under REQUEST_IMAGE.
            MultiImageSelector selector = MultiImageSelector.create(getActivity());
            selector.count(6);
            selector.multi();
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the platform asks for a rationale, a dialog explains it first. OK re-requests the
        // permission and cancel just closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The fragment's own requestPermissions is used so the result arrives
                            // in this fragment's onRequestPermissionsResult.
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void addImage() {
        pickImage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick replaces the whole selection, so a missing result list clears it. A
        // non-OK result leaves the selection unchanged.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> paths = null;
                if (data != null)
                    paths = data.getStringArrayListExtra("select_result");
                mSelectPath.clear();
                if (paths != null)
                    mSelectPath.addAll(paths);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // grantResults is empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            // Other request codes are left to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
