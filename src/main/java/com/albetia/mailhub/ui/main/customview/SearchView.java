/*
 * A search bar that combines a text field with two condition panels and reports searches to a
 * SearchListener. Typing feeds a PublishSubject that is debounced before calling onSearch. The
 * keyboard search action calls onSearchSubmitted right away, and the search button calls
 * onSearchButtonClicked. All three pass the current text, the search type from the first panel,
 * and the unread, flagged and folder values from the second. The view registers itself as listener
 * of both panels and forwards their changes to the same SearchListener, while contacts from
 * EmailRepository back the field's autocomplete.
 */
package com.albetia.mailhub.ui.main.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.ui.compose.adapter.ContactSuggestAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppLog2;
import unnamed.ViewUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class SearchView extends RelativeLayout implements FirstConditionSearchView.FirstConditionListener,
    SecondConditionSearchView.SecondConditionListener {
  @BindView(R.id.edt_search)
  AppCompatAutoCompleteTextView mEdtSearch;
  @BindView(R.id.btn_search)
  View mBtnSearch;
  @BindView(R.id.first_condition_search)
  FirstConditionSearchView firstConditionSearch;
  @BindView(R.id.second_condition_search)
  SecondConditionSearchView secondConditionSearch;

  private ContactSuggestAdapter suggestionAdapter;
  /**
   * Must be set through setListener before the user types, submits or changes a condition, since
   * those paths call it directly; only the button handlers check for null.
   */
  SearchListener listener;

  PublishSubject<String> searchSubject;

  public SearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs);
  }

  private void initAttributes(AttributeSet attrs) {
    initView();
  }

  /**
   * bindListeners installs the text watcher before setupSearchSubject creates the subject, so no
   * text may change in between, or onTextChanged would reach a null subject. Focus and the
   * keyboard are requested during construction.
   */
  private void initView() {
    LayoutInflater.from(getContext()).inflate(2131492968, this);
    ButterKnife.bind(this);

    bindListeners();

    mEdtSearch.requestFocus();
    ViewUtils.showKeyboard(getContext(), mEdtSearch);

    setupSearchSubject();
    observeSuggestions();
  }

  private void observeSuggestions() {
    EmailRepository.getInstance().getContacts(suggestions -> {
      setSuggestions(suggestions);
    });
  }

  private void setSuggestions(List suggestions) {
    // A threshold of 1 starts showing contact suggestions after the first typed character.
    suggestionAdapter = new ContactSuggestAdapter(getContext(), suggestions);
    mEdtSearch.setThreshold(1);
    mEdtSearch.setAdapter(suggestionAdapter);
  }

  private void bindListeners() {
    mEdtSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every edit, including clearing the field, pushes the whole current text rather than the
        // changed fragment.
        searchSubject.onNext(mEdtSearch.getText().toString());
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
    mEdtSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> onEditorAction(textView, actionId, keyEvent));

    firstConditionSearch.setFirstConditionSearchListener(this);
    secondConditionSearch.setSecondConditionSearchListener(this);
  }

  private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    // Only the IME search action is consumed; other actions return false so the field keeps its
    // default handling.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      notifySearchAction();
      return true;
    }
    return false;
  }

  private void setupSearchSubject() {
    searchSubject = PublishSubject.create();
    // debounce passes a value on only after 1000 ms with no newer one. Typing "a", "ab", "abc"
    // less than a second apart emits just "abc", one second after the last key. Results are
    // observed on the main thread because dispatchSearch reads the condition views.
    searchSubject.debounce(1000, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(query -> onSearchTextAccepted(query));
  }

  private void onSearchTextAccepted(String query) {
    AppLog2.debug(new Object[]{"SearchView accept", query});

    dispatchSearch(query);
  }

  public void setFolder(String folder) {
    secondConditionSearch.setFolder(folder);
  }

  private void dispatchSearch(String query) {
    // Reads all condition values at the moment the debounced text arrives, not when it was typed.
    listener.onSearch(
        query,
        firstConditionSearch.getSearchType(),
        secondConditionSearch.isUnreadChecked(),
        secondConditionSearch.isFlaggedChecked(),
        secondConditionSearch.getFolder());
  }

  private void notifySearchAction() {
    listener.onSearchSubmitted(
        mEdtSearch.getText().toString(),
        firstConditionSearch.getSearchType(),
        secondConditionSearch.isUnreadChecked(),
        secondConditionSearch.isFlaggedChecked(),
        secondConditionSearch.getFolder());
  }

  public void setListener(SearchListener listener) {
    this.listener = listener;
  }

  public interface SearchListener {
    void onSearchSubmitted(String query, int searchType, boolean unread, boolean flagged, String folder);

    void onSearch(String query, int searchType, boolean unread, boolean flagged, String folder);

    void onSearchTextChanged(String query);

    void onSearchButtonClicked(String query, int searchType, boolean unread, boolean flagged, String folder);

    void onClearRequested();

    void onSearchTypeChanged(int i);

    void onUnreadChanged(boolean u);

    void onFlaggedChanged(boolean f);
  }

  @Override
  public void onMoreConditionClicked() {
    // Toggles the second panel: it is shown when currently GONE and hidden otherwise, including
    // when it is INVISIBLE. The arrow on the first panel is swapped to match.
    setSecondConditionVisibility(secondConditionSearch.getVisibility() == GONE);
  }

  private void setSecondConditionVisibility(boolean visible) {
    if (visible) {
      secondConditionSearch.setVisibility(VISIBLE);
      firstConditionSearch.setArrowButtonDrawable(2131230812);
    } else {
      secondConditionSearch.setVisibility(GONE);
      firstConditionSearch.setArrowButtonDrawable(2131230858);
    }
  }

  @OnClick({R.id.btn_close, R.id.btn_search})
  public void onViewClicked(View view) {
    // A click flagged as a fast repeat is logged and dropped before either button is handled.
    if (ViewUtils.isFastClick()) {
      AppLog2.info("SearchView onViewClicked ignore because of isFastDoubleClick");
      return;
    }

    switch (view.getId()) {
      case R.id.btn_search:
        if (listener != null) {
          listener.onSearchButtonClicked(
              mEdtSearch.getText().toString(),
              firstConditionSearch.getSearchType(),
              secondConditionSearch.isUnreadChecked(),
              secondConditionSearch.isFlaggedChecked(),
              secondConditionSearch.getFolder());
        }
        break;
      case R.id.btn_close:
        onClearClicked();
        break;
    }
  }

  private void onClearClicked() {
    // Close works in two steps: with text present, it only empties the field; with an empty field,
    // it asks the listener to clear. Emptying the field also fires the text watcher, so an empty
    // query reaches onSearch one second later.
    if (TextUtils.isEmpty(mEdtSearch.getText().toString())) {
      if (listener != null) listener.onClearRequested();
    } else {
      mEdtSearch.setText("");
    }
  }

  public void setText(String text) {
    mEdtSearch.setText(text);
  }

  public void hideSecondCondition() {
    setSecondConditionVisibility(false);
  }

  @Override
  public void onSearchTypeSelected(int type) {
    listener.onSearchTypeChanged(type);
  }

  @Override
  public void onUnreadChanged(boolean isUnreadChecked) {
    listener.onUnreadChanged(isUnreadChecked);
  }

  @Override
  public void onFlaggedChanged(boolean isFlaggedChecked) {
    listener.onFlaggedChanged(isFlaggedChecked);
  }

  @Override
  public void onFolderSelected(String folder) {
    listener.onSearchTextChanged(folder);
  }

  public void setSearchType(int searchType) {
    firstConditionSearch.setSearchType(searchType);
  }

  public String getSearchString() {
    return mEdtSearch.getText().toString();
  }

  public int getSearchType() {
    return firstConditionSearch.getSearchType();
  }

  public boolean isUnreadChecked() {
    return secondConditionSearch.isUnreadChecked();
  }

  public boolean isFlaggedChecked() {
    return secondConditionSearch.isFlaggedChecked();
  }

  public String getFolder() {
    return secondConditionSearch.getFolder();
  }
}
