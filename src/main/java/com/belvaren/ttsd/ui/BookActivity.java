/*
 * Lists the phone's contacts and lets the user filter them by name. Contacts come from
 * GetPhoneNumberFromMobile and are sorted once with PinyinComparator, so the side index bar, which
 * is attached to the same ListView, sees them grouped by initial letter. Each text change in the
 * search box swaps in a new BookAdapter over either a filtered copy or the full list; the full
 * list itself is never modified.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.BookAdapter;
import com.belvaren.ttsd.bean.PhoneInfo;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.utils.GetPhoneNumberFromMobile;
import com.belvaren.ttsd.utils.SliderBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookActivity extends BaseActivity {
    private ListView listView;
    private SliderBarUtils sidebar_book;
    private List<PhoneInfo> list;
    private BookAdapter adapter;
    private TextView center_text;
    private RelativeLayout region_left;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(R.layout.book_activity);
        initView();
        initData();

    }

    /**
     * 初始化View
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.list_book);
        center_text = (TextView) findViewById(R.id.center_text);
        region_left = (RelativeLayout) findViewById(R.id.region_left);
    }

    /**
     * 初始化数据
     */
    private void initData() {
    center_text.setText("手机联系人");
        GetPhoneNumberFromMobile getPhoneNumberFromMobile = new GetPhoneNumberFromMobile();
        list = getPhoneNumberFromMobile.getPhoneNumberFromMobile(BookActivity.this);
        // Sorting happens before the first adapter is built; contacts whose header is blank sort
        // ahead of all others.
        Collections.sort(list, new PinyinComparator());
        final EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text filters the list; clearing the box restores the full sorted
                // list.
                if (s.length() > 0) {
                    // Filtering uses the trimmed field text, not s, so input of only spaces
                    // becomes "" and every name contains it.
                    String str_s = et_search.getText().toString().trim();
                    List<PhoneInfo> users_temp = new ArrayList<PhoneInfo>();
                    for (PhoneInfo user : list) {
                        String usernick = user.getName();
                        // Matching is a case-sensitive substring test, and a contact whose name is
                        // null would throw here.
                        if (usernick.contains(str_s)) {
                            users_temp.add(user);
                        }
                        // If the contact list is empty, the loop body never runs and the
                        // previously set adapter stays on screen.
                        adapter = new BookAdapter(BookActivity.this, R.layout.book_item, users_temp);
                        listView.setAdapter(adapter);
                    }
                } else {
                    adapter = new BookAdapter(BookActivity.this, R.layout.book_item, list);
                    listView.setAdapter(adapter);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sidebar_book = (SliderBarUtils) findViewById(R.id.sidebar_book);
        // The side bar keeps a reference to the list view so that touching a letter can scroll it.
        sidebar_book.setListView(listView);
        adapter = new BookAdapter(BookActivity.this, R.layout.book_item, list);
        listView.setAdapter(adapter);
        region_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
    }

    /**
     * Orders contacts by the first letter of getHeader only, upper-cased, so "b…" and "A…" compare
     * as "B" against "A" and the A entry comes first. Blank headers come before everything else.
     * Collections.sort is stable, so contacts sharing a letter keep their fetched order.
     */
    public class PinyinComparator implements Comparator<PhoneInfo> {
        @Override
        public int compare(PhoneInfo o1, PhoneInfo o2) {
            String py1 = o1.getHeader();
            String py2 = o2.getHeader();
            // 判断是否为空""
            if (isEmpty(py1) && isEmpty(py2))
                return 0;
            if (isEmpty(py1))
                return -1;
            if (isEmpty(py2))
                return 1;
            String str1 = "";
            String str2 = "";
            // If either substring call throws, both strings keep their "" defaults unless already
            // assigned, and the pair may compare as equal.
            try {
                str1 = o1.getHeader().toUpperCase().substring(0, 1);
                str2 = o2.getHeader().toUpperCase().substring(0, 1);

            } catch (Exception e) {
                System.out.println("某个str为\" \" 空");
            }


            return str1.compareTo(str2);
        }

        /**
         * 判断字符串是否为空
         */
        private boolean isEmpty(String str) {
            // Counts whitespace-only text as empty; a null header throws NullPointerException, so
            // every PhoneInfo needs a non-null header.
            return "".equals(str.trim());
        }
    }
}
