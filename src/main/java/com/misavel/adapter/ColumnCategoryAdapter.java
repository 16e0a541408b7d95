/*
 * Shows up to three category labels for a ModeBean; tapping one opens a channel listing filtered
 * to that category. notifyDataSetChanged(modeBean, view) stores the mode, turns its items into
 * CategoryBeans on an IO thread, drops ids 0 and -1, and refreshes on the main thread. setView
 * supplies the title TextView and the RecyclerView, and gives the title the same width that
 * computeItemWidth gives each item cell. loadData builds the list the same way, but from
 * CategoryManager.
 */
package com.misavel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.misavel.R;
import com.misavel.activity.VodChannelActivity;
import com.misavel.player.playback.PlaybackVodChannelActivity;
import com.misavel.utils.ScreenUtils;
import com.misavel.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ColumnCategoryAdapter extends RecyclerView.Adapter<ColumnCategoryAdapter.MyViewHolder> {

  private static final String TAG = "ColumnCategoryAdapter";
  private Context mContext;
  private List<CategoryBean> categoryBeanList = new ArrayList<>();
  private static final int ID_MOVIE = 2;
  private static final int ID_AVATOR = 3;
  private static final int ID_ZONGYI = 4;
  private static final int ID_CARTOON = 8;
  private RecyclerView mRecyclerView;
  private TextView mTextView;
  /**
   * Caps the number of shown items and divides the space in measureItemWith.
   */
  private static final int COLUMNS = 3;
  private ModeBean mModeBean;
  private View mView;
  private int mParentWidth = 0;

  public ColumnCategoryAdapter(Context mContext) {
    this.mContext = mContext;
  }

  public void setView(RecyclerView recyclerView, TextView textView) {
    mRecyclerView = recyclerView;
    mTextView = textView;
    // For a 1920-pixel screen, (1920 - 90) / 4 = 457 after integer division. The title and three
    // items each get one of four equal slots.
    int width = computeItemWidth();
    mTextView.setWidth(width);
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_category, null);
    MyViewHolder holder = new MyViewHolder(view);
    Timber.i("viewType:" + viewType);

    return holder;
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {
    // get(position) stays in range because getItemCount never returns more than the list size.
    final CategoryBean bean = categoryBeanList.get(position);
    holder.tvCategory.setText(bean.getTitle());

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ColumnCategoryAdapter.class);
        Intent intent;
        // mModeBean is read at click time, so a later push changes the target. Column id 18 opens
        // PlaybackVodChannelActivity; every other column opens VodChannelActivity.
        if (mModeBean.getColumnId() == 18) {
          intent = new Intent(mContext, PlaybackVodChannelActivity.class);
        } else {
          intent = new Intent(mContext, VodChannelActivity.class);
        }
        // Column and category ids travel as strings under these keys, with tag_category set to
        // true.
        intent.putExtra("COLUMN_ID_KEY",
            String.valueOf(mModeBean.getColumnId()));
        intent.putExtra("COLUMN_TITLE_KEY", bean.getTitle());
        intent.putExtra("COLUMN_CATEGORY_ID_KEY",
            String.valueOf(bean.getId()));
        intent.putExtra("tag_category", true);
        intent.putExtra("column_more_type_key", mModeBean.getMoreType());
        mContext.startActivity(intent);
      }
    });
  }

  @Override
  public int getItemCount() {
    // With 5 categories only the first 3 are shown; with 2, both are shown.
    return categoryBeanList.size() <= COLUMNS ? categoryBeanList.size() : COLUMNS;
  }

  /**
   * modeBean must be non-null, since its column id is read right away.
   */
  public void notifyDataSetChanged(ModeBean modeBean, View view) {
    mModeBean = modeBean;
    mModeBean.getColumnId();
    mView = view;
    loadCategoryDataByV3();
  }

  /**
   * subscribeOn moves the whole chain, including the map, onto an IO thread. The shown list is
   * replaced only on the main thread, the same thread that binds rows.
   */
  private void loadCategoryDataByV3() {
    Observable.just(mModeBean)
        .map(new Func1<ModeBean, ArrayList<CategoryBean>>() {
          @Override
          public ArrayList<CategoryBean> call(ModeBean modeBean) {
            List<ItemBean> maps = modeBean.getItems();
            if (maps != null) {
              ArrayList<CategoryBean> categoryBeanArrayList = new ArrayList<>();
              for (int i = 0; i < maps.size(); i++) {
                CategoryBean cate = new CategoryBean();
                ItemBean map = maps.get(i);

                try {

                  // If any cateId fails to parse, the whole conversion returns null. For cateIds
                  // "3" and "x", no categories are replaced.
                  int id = Integer.parseInt(map.getCateId());
                  cate.setId(id);
                } catch (Exception e) {
                  Timber.e("parse CateId error");
                  return null;
                }
                cate.setTitle(map.getTitle());
                categoryBeanArrayList.add(cate);
              }

              return categoryBeanArrayList;
            } else {
              // A mode without items also yields null, so the old categories stay in place.
              return null;
            }
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

        .subscribe(new Action1<ArrayList<CategoryBean>>() {
          @Override
          public void call(ArrayList<CategoryBean> categoryBeen) {
            if (categoryBeen != null) {
              // Clear and addAll run together on the main thread, so binding never sees a
              // half-filled list.
              categoryBeanList.clear();
              for (Iterator<CategoryBean> it = categoryBeen.iterator(); it.hasNext(); ) {
                CategoryBean categoryBean = it.next();
                //id为0或-1时抛弃这个分类
                int id = categoryBean.getId();
                // Ids 0 and -1 are removed from the freshly built list before it is copied in.
                if (id == 0 || id == -1) {
                  it.remove();
                }
              }
              categoryBeanList.addAll(categoryBeen);
              for (CategoryBean bean : categoryBeanList) {
                Timber.i("bean:" + bean.getId() + bean.toString());
              }
            }
            // The refresh runs even when the result was null, redrawing the old categories.
            notifyDataSetChanged();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Timber.tag("NET").e("throwable");
          }
        });
  }

  /**
   * Same filtering and refresh as loadCategoryDataByV3, but the categories come from
   * CategoryManager.get for the given column id on an IO thread.
   */
  private void loadData(final int columnId) {
    Observable.just(columnId)
        .map(new Func1<Integer, ArrayList<CategoryBean>>() {
          @Override
          public ArrayList<CategoryBean> call(Integer integer) {

            ArrayList<CategoryBean> cateList = CategoryManager.get(columnId, null, -1, -1);

            return cateList;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ArrayList<CategoryBean>>() {
          @Override
          public void call(ArrayList<CategoryBean> categoryBeen) {
            if (categoryBeen != null) {
              categoryBeanList.clear();
              for (Iterator<CategoryBean> it = categoryBeen.iterator(); it.hasNext(); ) {
                CategoryBean categoryBean = it.next();
                //id为0或-1时抛弃这个分类
                int id = categoryBean.getId();
                if (id == 0 || id == -1) {
                  it.remove();
                }
              }
              categoryBeanList.addAll(categoryBeen);
              for (CategoryBean bean : categoryBeanList) {
                Timber.i("bean:" + bean.getId() + bean.toString());
              }
            }
            notifyDataSetChanged();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Timber.tag("NET").e("throwable");
          }
        });
  }

  /*计算Recycler中ITEM的宽度*/
  private int computeItemWidth() {
    // The 90 pixels are taken from the screen width before it is split into four equal widths.
    return (ScreenUtils.getScreenWidth(mContext)-90)/4;
  }

  /**
   * Subtracts from the screen width the title's measured width and the padding and margins of the
   * title, the RecyclerView and its parent, plus 6 pixels per position, then divides by COLUMNS.
   * On a 1080-pixel screen with no padding or margins, a 180-pixel title and pos 2, the result is
   * (1080 - 180 - 12) / 3 = 296. It needs setView to have run and the views to be measured.
   */
  private int measureItemWith(int pos) {
    int ret = 0;

    int screenWidth = ScreenUtils.getScreenWidth(mContext);
    int mTextViewWidth = mTextView.getMeasuredWidth();
    ViewGroup.MarginLayoutParams mTextViewParams = (ViewGroup.MarginLayoutParams) mTextView.getLayoutParams();
    int mTextViewLM = mTextViewParams.leftMargin;
    int mTextViewRM = mTextViewParams.rightMargin;
    int mTextViewpl = mTextView.getPaddingLeft();
    int mTextViewpr = mTextView.getPaddingRight();

    // The parent's layout params are cast to MarginLayoutParams, so any other kind throws
    // ClassCastException.
    ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
    int parentpl = parent.getPaddingLeft();
    int parentpr = parent.getPaddingRight();
    ViewGroup.MarginLayoutParams parentParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
    int parentlm = parentParams.leftMargin;
    int parentrm = parentParams.rightMargin;

    int mRecyclerViewPl = mRecyclerView.getPaddingLeft();
    int mRecyclerViewPr = mRecyclerView.getPaddingRight();
    ViewGroup.MarginLayoutParams mRecyclerViewParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
    int mRecyclerViewLm = mRecyclerViewParams.leftMargin;
    int mRecyclerViewRm = mRecyclerViewParams.rightMargin;

    ret = screenWidth - parentpl - parentpr - parentlm - parentrm - mTextViewLM - mTextViewRM - mTextViewWidth
        - mTextViewpl - mTextViewpr - mRecyclerViewPl - mRecyclerViewPr - mRecyclerViewLm - mRecyclerViewRm - pos * 6;
    ret /= COLUMNS;
    return ret;
  }


  public class MyViewHolder extends RecyclerView.ViewHolder {
    private TextView tvCategory;

    public MyViewHolder(View itemView) {
      super(itemView);
      ViewUtils.setRecyclerRecyclable(this, false);
      tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
      // Each cell gets the same width as the title set in setView.
      int itemWidth = computeItemWidth();
      tvCategory.setWidth(itemWidth);
    }

  }
}
