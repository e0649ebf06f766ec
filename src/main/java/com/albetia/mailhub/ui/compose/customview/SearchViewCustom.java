/*
 * Provides a search bar built from toolbar_search_layout, whose text, clear button, search button
 * and keyboard search action are reported to one SearchViewListener. The constructor inflates the
 * layout and wires the listeners through initViews. Every text change is passed to onQueryChanged.
 * The search button and the keyboard's search action both go through submitSearch, which hides the
 * keyboard and calls onSearchAction. The listener is optional and set through
 * setItfMySearchViewListener; with none set, edits and searches are not reported.
 */
package com.albetia.mailhub.ui.compose.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.mailhub.R;

import unnamed.StringUtils;
import unnamed.ViewUtils;

public class SearchViewCustom extends RelativeLayout implements View.OnClickListener {
    private boolean ready = true;
    private EditText searchInput;
    private ImageButton clearButton;
    private ImageButton searchButton;
    private View rootView;
    private LayoutInflater inflater;
    private Context context;
    private SearchViewListener listener;

    /**
     * Text that StringUtils.isBlank reports as blank is replaced with empty text. Because setText
     * fires the TextWatcher, the listener then also gets onQueryChanged("").
     */
    public void clearInputIfInvalid() {
        String  inputQuery = searchInput.getText().toString();
        if (StringUtils.isBlank(inputQuery)) {
            searchInput.setText("");
        }
    }

    /**
     * Clearing the text first lets the new hint show at once. The clear also reaches the listener
     * through the TextWatcher as an empty query.
     */
    public void setHint(String queryHint) {
        searchInput.setText("");
        searchInput.setHint(queryHint);
        searchInput.requestFocus();
    }

    public void setSearchFocused(boolean focused) {
        if(focused) {
            searchInput.requestFocus();
            ViewUtils.showKeyboard(context, searchInput);
        } else
        {
            ViewUtils.hideKeyboardInActivity(context);
        }
    }

    public String getQuerySearch() {
        return searchInput.getText().toString();
    }

    public EditText getSearchView() {
        return searchInput;
    }

    /**
     * Runs clearInputIfInvalid on every visibility change, so showing or hiding the bar empties
     * blank text.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        clearInputIfInvalid();
    }

    public SearchViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.initViews();
    }

    public void initViews() {
        this.ready = true;
        // With attachToRoot true the layout is added inside this view and the returned root is
        // this view itself. The three lookups therefore search the inflated children.
        rootView = this.inflater.inflate(R.layout.toolbar_search_layout, this, true);
        searchInput = (EditText) rootView.findViewById(R.id.search_view_input);
        clearButton = (ImageButton) rootView.findViewById(R.id.button_clear_content);
        searchButton = (ImageButton) rootView.findViewById(R.id.button_search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        this.rootView.setOnClickListener(this);
        // Only the keyboard's search action is consumed; returning false leaves other actions to
        // default handling. This path skips the isFastClick check that the search button applies.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                     submitSearch();
                     return true;
                 }
                 
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including the setText("") calls made elsewhere in this
                // class.
                if(SearchViewCustom.this.listener != null){
                    SearchViewCustom.this.listener.onQueryChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        onViewsReady();
    }

    public void submitSearch() {
        // Nothing happens without a listener, not even hiding the keyboard. With one, the keyboard
        // is hidden before onSearchAction receives the fixed value 1.
        if (SearchViewCustom.this.listener != null) {
            SearchViewCustom.this.hideKeyboard();
            SearchViewCustom.this.listener.onSearchAction(1);
        }
    }

    /**
     * Empty hook called as the last step of initViews, after all views and listeners are in place.
     */
    public void onViewsReady() {

    }

    public void setIsDissmissDropdownListSuggess(boolean isFlag){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clear_content:
                // Non-empty text is cleared and reported as "", here and again through the
                // TextWatcher. Text that StringUtils.isBlank accepts also hides the keyboard and
                // calls onFocusRequested(true); both happen only when a listener is set.
                String inputText = SearchViewCustom.this.searchInput.getText().toString();
                if (!inputText.isEmpty()) {
                    SearchViewCustom.this.searchInput.setText("");
                    if (SearchViewCustom.this.listener != null) {
                        SearchViewCustom.this.listener.onQueryChanged("");
                    }
                }
                if ((StringUtils.isBlank(inputText))) {
                    if (SearchViewCustom.this.listener != null) {
                        ViewUtils.hideKeyboardFromView(SearchViewCustom.this.context, SearchViewCustom.this.searchInput);
                        SearchViewCustom.this.listener.onFocusRequested(true);
                    }
                }
                break;
            case R.id.button_search:
                // isFastClick throttles repeated taps, so a quick second tap returns without
                // searching.
                if(ViewUtils.isFastClick()){
                    return;
                }
                submitSearch();
                break;
        }
    }

    public void hideKeyboard() {
        ViewUtils.hideKeyboardFromView(context, searchInput);
    }

    public void setItfMySearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public interface SearchViewListener{
        void onFocusRequested(boolean isFocus);

        void onSearchAction(int imeActionSearch);

        void onQueryChanged(String message);
    }

}
