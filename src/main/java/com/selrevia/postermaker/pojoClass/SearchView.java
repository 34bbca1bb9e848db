/*
 * A FrameLayout search bar that inflates view_search and switches between a collapsed state and an
 * expanded panel using a circular reveal. Opening clears the input, shows the panel, notifies the
 * listener and animates outward from the open button's centre. Closing animates back and hides the
 * panel only when the animation ends. Each text change is forwarded, and a search is submitted
 * from the execute button or the keyboard's search action only when the input is not empty. The
 * SearchAction listener is optional, and every callback checks it for null.
 */
package com.selrevia.postermaker.pojoClass;

import android.animation.Animator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.selrevia.postermaker.R;

public class SearchView extends FrameLayout {
    AppCompatImageView close_search_button;
    EditText search_input_text;
    AppCompatImageView execute_search_button;
    AppCompatImageView open_search_button;
    RelativeLayout search_open_view;
    /**
     * Optional listener. While it is null, all events are dropped.
     */
    SearchAction searchAction;

    /**
     * Each constructor calls initView, so the layout and listeners exist however the view is
     * created.
     */
    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs once the edit is applied, so onSearchTextChange receives the new text. The setText("")
     * calls in open and close also fire it.
     */
    protected TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            if (searchAction != null) {
                searchAction.onSearchTextChange(s);
            }


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Gives direct access to the input. Text set through it still reaches onSearchTextChange
     * unless removeTextWatcher was called.
     */
    public EditText getSearch_input_text() {
        return search_input_text;
    }

    public RelativeLayout getSearch_open_view() {
        return search_open_view;
    }

    /**
     * Every view field is assigned here, so this must run before anything else. The inflated
     * layout must contain all five ids, because the results are dereferenced without checks.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_search, this);
        search_input_text = (EditText) findViewById(R.id.search_input_text);
        search_open_view = (RelativeLayout) findViewById(R.id.search_open_view);
        execute_search_button = (AppCompatImageView) findViewById(R.id.execute_search_button);
        open_search_button = (AppCompatImageView) findViewById(R.id.open_search_button);
        close_search_button = (AppCompatImageView) findViewById(R.id.close_search_button);

        open_search_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                triggerOpenSearch(SearchView.this);


            }
        });

        close_search_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        // Ignores taps while the input is empty, so onSearchGO never receives empty text.
        execute_search_button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (searchAction != null) {
                    if (!TextUtils.isEmpty(search_input_text.getText())) {
                        searchAction.onSearchGO(search_input_text.getText());
                    }
                }
            }
        });

        search_input_text.addTextChangedListener(searchTextWatcher);

        // Returns false for other IME actions so their default handling still runs. For the search
        // action it returns true even when nothing is submitted, which consumes the event.
        search_input_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                if (searchAction != null && !TextUtils.isEmpty(search_input_text.getText())) {
                    searchAction.onSearchGO(search_input_text.getText());
                }
                return true;
            }
        });



    }


    /**
     * Static entry point used by the open button's listener. It only forwards to openSearch.
     */
    static void triggerOpenSearch(SearchView searchView) {
        searchView.openSearch();
    }


    private void openSearch() {
        // Clearing comes before onSearchOpen, so a listener sees the empty-text change first.
        this.search_input_text.setText("");
        this.search_open_view.setVisibility(VISIBLE);

        if (this.searchAction != null) {
            this.searchAction.onSearchOpen();
        }

        this.search_input_text.requestFocus();
        // Centres the reveal on the open button's midpoint and grows it from radius 0 to the
        // view's width. For example, left 20 and right 80 give an x of 50.
        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(this.search_open_view, (this.open_search_button.getRight() + this.open_search_button.getLeft()) / 2, (this.open_search_button.getTop() + this.open_search_button.getBottom()) / 2, 0.0f, (float) getWidth());
        createCircularReveal.setDuration(300);
        createCircularReveal.start();
    }

    public void closeSearch() {
        // Runs the same reveal in reverse, from the view's width down to 0 around the same centre,
        // so the panel shrinks back into the open button.
        final Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(this.search_open_view, (this.open_search_button.getRight() + this.open_search_button.getLeft()) / 2, (this.open_search_button.getTop() + this.open_search_button.getBottom()) / 2, (float) getWidth(), 0.0f);
        createCircularReveal.setDuration(300);
        createCircularReveal.start();
        // Added right after start(). Only onAnimationEnd does work, and it fires when the 300 ms
        // animation finishes.
        createCircularReveal.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // Hides the panel only after the shrink ends, so the animation stays visible.
                // INVISIBLE keeps the panel's layout space.
                SearchView.this.search_open_view.setVisibility(INVISIBLE);
                SearchView.this.search_input_text.setText("");
                // Drops this listener so the animator keeps no reference back to this view.
                createCircularReveal.removeAllListeners();
                if (SearchView.this.searchAction != null) {
                    SearchView.this.searchAction.onSearchClose();
                }
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }
        });
    }



    /**
     * After this call, edits no longer reach onSearchTextChange, including the clears in open and
     * close. Nothing here adds the watcher back.
     */
    public void removeTextWatcher() {
        search_input_text.removeTextChangedListener(searchTextWatcher);
    }



    /**
     * Can be called at any time, because each event reads the field when it fires. Passing null
     * turns events off.
     */
    public void setSearchAction(SearchAction searchAction) {
        this.searchAction = searchAction;
    }

    /**
     * The callbacks run from clicks, editor actions, text changes and animation end on the UI
     * thread. onSearchClose comes only after the close animation finishes.
     */
    public interface SearchAction {
        void onSearchClose();

        void onSearchGO(CharSequence charSequence);

        void onSearchOpen();

        void onSearchTextChange(CharSequence charSequence);
    }







}
