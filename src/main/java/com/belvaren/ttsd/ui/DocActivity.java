/*
 * Shows a doctor's name, hospital and avatar from the launching Intent above three tabs, each
 * backed by a fragment in the container coll_fragments. Index 0, 1 and 2 line up across the
 * fragments, textviews, textviews_num and views arrays, so one index selects a fragment, its two
 * labels and its underline. initData adds the three fragments once and shows only the first.
 * onClick then hides the current fragment, shows the tapped one and moves the highlight, with
 * currentIndext holding the visible tab and indext the requested one.
 */
package com.belvaren.ttsd.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.ui.fragment.CollectionFragment;
import com.belvaren.ttsd.ui.fragment.CommentFragment;
import com.belvaren.ttsd.ui.fragment.PublishFragment;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;

public class DocActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private RelativeLayout rel_collection;
    private RelativeLayout rel_publish;
    private RelativeLayout rel_comment;
    private TextView tv_collection;
    private TextView tv_publish;
    private TextView tv_comment;
    private TextView tv_collection_num;
    private TextView tv_publish_num;
    private TextView tv_comment_num;
    private View view_collection;
    private View view_publish;
    private View view_comment;
    private int currentIndext = 0; // 当前Fragment索引位置
    private int indext = 0; // 点击选中的Fragment索引位置
    private CollectionFragment collectionFragment;
    private PublishFragment publishFragment;
    private CommentFragment commentFragment;
    /**
     * Filled in initData in tab order; onClick indexes it with currentIndext and indext.
     */
    private Fragment[] fragments;
    private TextView[] textviews;
    private TextView[] textviews_num;
    private View[] views;
    private TextView doc_name;
    private TextView doc_hospital;
    private CircleImageView doc_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_doc_back);
        rel_collection = (RelativeLayout) findViewById(R.id.rel_collection);
        rel_publish = (RelativeLayout) findViewById(R.id.rel_publish);
        rel_comment = (RelativeLayout) findViewById(R.id.rel_comment);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_collection_num = (TextView) findViewById(R.id.tv_collection_num);
        tv_publish_num = (TextView) findViewById(R.id.tv_publish_num);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        view_collection = findViewById(R.id.view_collection);
        view_publish = findViewById(R.id.view_publish);
        view_comment = findViewById(R.id.view_comment);
        doc_img = (CircleImageView)findViewById(R.id.doc_img);
        doc_name = (TextView)findViewById(R.id.doc_name);
        doc_hospital = (TextView)findViewById(R.id.doc_hospital);
    }
    private void initData() {
        // The avatar is loaded by Picasso only when the "headimg" extra is non-empty; otherwise
        // doc_img is left as it is.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("headimg"))){
            Picasso.with(this).load(getIntent().getStringExtra("headimg")).into(doc_img);
        }
        doc_name.setText(getIntent().getStringExtra("name"));
        doc_hospital.setText(getIntent().getStringExtra("hospital"));
        textviews = new TextView[] { tv_collection, tv_publish, tv_comment };
        textviews_num = new TextView[] {tv_collection_num,tv_publish_num,tv_comment_num};
        views = new View[] {view_collection,view_publish,view_comment};

        // 添加显示第一个fragment
        textviews[0].setTextColor(Color.parseColor("#3788ed"));
        textviews_num[0].setTextColor(Color.parseColor("#3788ed"));
        views[0].setVisibility(View.VISIBLE);
        // Fragments are looked up by tag before new ones are created, so after the activity is
        // recreated the instances restored by the FragmentManager are reused instead of duplicates
        // being added to the container.
        collectionFragment = (CollectionFragment) getSupportFragmentManager().findFragmentByTag("collection");
        publishFragment = (PublishFragment) getSupportFragmentManager().findFragmentByTag("publish");
        commentFragment = (CommentFragment) getSupportFragmentManager().findFragmentByTag("comment");
        if (collectionFragment == null) collectionFragment = new CollectionFragment();
        if (publishFragment == null) publishFragment = new PublishFragment();
        if (commentFragment == null) commentFragment = new CommentFragment();
        fragments = new Fragment[] { collectionFragment, publishFragment,
                commentFragment };
        FragmentTransaction initFt = getSupportFragmentManager().beginTransaction();
        // Each fragment is added with its tag only if it is not attached yet; the other two are
        // then hidden so only the collection tab shows, matching currentIndext = 0 and the
        // highlight set above.
        if (!collectionFragment.isAdded()) initFt.add(R.id.coll_fragments, collectionFragment, "collection");
        if (!publishFragment.isAdded()) initFt.add(R.id.coll_fragments, publishFragment, "publish");
        if (!commentFragment.isAdded()) initFt.add(R.id.coll_fragments, commentFragment, "comment");
        initFt.hide(publishFragment)
                .hide(commentFragment)
                .show(collectionFragment)
                .commit();
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        rel_collection.setOnClickListener(this);
        rel_publish.setOnClickListener(this);
        rel_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back case finishes without changing indext, so the check below finds currentIndext
        // equal to indext and runs no transaction.
        switch (v.getId()){
            case R.id.iv_doc_back:
                finish();
                break;
            case R.id.rel_collection:
                indext = 0;
                break;
            case R.id.rel_publish:
                indext = 1;
                break;
            case R.id.rel_comment:
                indext = 2;
                break;
        }
        // Tapping the tab already shown does nothing. Otherwise the old fragment is hidden and the
        // new one shown in one transaction; going from collection to comment hides fragments[0]
        // and shows fragments[2].
        if (currentIndext != indext) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.hide(fragments[currentIndext]);
            if (!fragments[indext].isAdded()) {
                ft.add(R.id.coll_fragments, fragments[indext]);
            }
            ft.show(fragments[indext]).commit();
            // Every label is reset to the plain color and every underline hidden before the tapped
            // tab is highlighted, so exactly one tab stays marked.
            initTextView();
            initViews();
            textviews[indext].setTextColor(Color.parseColor("#3788ed"));
            textviews_num[indext].setTextColor(Color.parseColor("#3788ed"));
            views[indext].setVisibility(View.VISIBLE);
            // Updated last, so the next tap hides the fragment that is now visible.
            currentIndext = indext;
        }
    }
    /**
     * Resets all six tab labels to the unselected color; onClick calls it before the chosen tab is
     * recolored.
     */
    public void initTextView() {
        tv_collection.setTextColor(Color.parseColor("#222222"));
        tv_publish.setTextColor(Color.parseColor("#222222"));
        tv_comment.setTextColor(Color.parseColor("#222222"));
        tv_collection_num.setTextColor(Color.parseColor("#222222"));
        tv_publish_num.setTextColor(Color.parseColor("#222222"));
        tv_comment_num.setTextColor(Color.parseColor("#222222"));
    }
    public void initViews(){
        view_collection.setVisibility(View.INVISIBLE);
        view_publish.setVisibility(View.INVISIBLE);
        view_comment.setVisibility(View.INVISIBLE);
    }
}
