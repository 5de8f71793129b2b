/*
 * Shows a bottom-anchored, full-width dialog with a title, a cancel button and a four-column grid
 * of menu entries, each drawn as an icon-font glyph above a name. Callers set a listener and pass
 * a list of ActionBar.MenuItem to the adapter. A tap on an entry dismisses the dialog, then
 * reports its position and item. The cancel button cancels the dialog, then calls
 * onCancelItemClicked. updateMenuItem swaps one entry in the adapter's list and refreshes only
 * that cell.
 */
package com.caldalor.gcs.gcsfoudation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.IdRes;
import app.foundation.resources.LayoutRes;
import app.foundation.resources.StyleRes;

import java.util.List;

public class GraphicMenuActionBar extends Dialog {
    private ActionBar.OnMenuItemClickListener mClickListener;
    private RecyclerView mRecyclerView;
    private BaseGraphicMenuRecyclerAdapater mAdapter;
    private String mTitle;
    private TextView tvTitleView;

    public GraphicMenuActionBar(Context context) {
        super(context, StyleRes.dialog_anim_bottomTransAnim);
        init();
    }

    private void init() {
        Context context = getContext();
        // Inflated without a parent, so the root gets its width and height from the params passed
        // to setContentView below.
        View root = LayoutInflater.from(context).inflate(
                LayoutRes.actionbar_layout_graphic_menu, null);
        View btnCancel;
        btnCancel = root.findViewById(IdRes.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so any cancel listener set on the dialog also
                // fires before the menu listener is told.
                cancel();
                if (null != mClickListener) {
                    mClickListener.onCancelItemClicked();
                }
            }
        });
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTitleView = root.findViewById(IdRes.title);

        mRecyclerView = root.findViewById(IdRes.list_bottom_menu);

        // Four entries per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mAdapter = new TTFGraphicMenuRecyclerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        Window dialogWindow = this.getWindow(); //得到dialog对应的window
        dialogWindow.setGravity(Gravity.BOTTOM); //底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //window对应的属性集合
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度全屏
        dialogWindow.setAttributes(lp); //设置属性
        onWindowAttributesChanged(lp); //提交修改
        // Touching outside the window closes the menu, but that path does not call
        // onCancelItemClicked.
        setCanceledOnTouchOutside(true);
    }

    private GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL,
            false) {
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                              int heightSpec) {
            int width = mRecyclerView.getMeasuredWidth();
            int hMax = mRecyclerView.getMeasuredHeight();
            int height = 0;
            //只显示2行
            final int maxLine = 2;
            int integer = state.getItemCount();
            for (int i = 0, currLine = 0; i < integer; i++) {
                View view = recycler.getViewForPosition(i);
                if (view == null) {
                    continue;
                }
                //只显示2行
                if (i % 3 == 0 && currLine < maxLine) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(),
                            p.width),
                            ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(),
                                    p.height));
                    height += view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    currLine++;
                }
                recycler.recycleView(view);
            }
            setMeasuredDimension(width, hMax == 0 ? height : Math.min(hMax, height));
        }
    };


    public void setMenuItemClickListener(ActionBar.OnMenuItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * The adapter keeps the caller's list by reference and redraws the whole grid.
     */
    public void setMenuList(List<ActionBar.MenuItem> menuList) {
        if (null != mAdapter) {
            mAdapter.setMenuList(menuList);
        }
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument selects this version, which fills
     * the layout's own title view instead of the window title.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (tvTitleView != null) {
            tvTitleView.setText(title);
        }
    }

    /**
     * targetPos must be a valid index into the current list, because updateMenu reads that slot
     * before replacing it.
     */
    public void updateMenuItem(int targetPos, ActionBar.MenuItem menu) {
        if (null != mAdapter) {
            mAdapter.updateMenu(targetPos, menu);
        }
    }


    /**
     * Holds the entry list and the refresh logic; subclasses supply view creation and binding.
     */
    public abstract class BaseGraphicMenuRecyclerAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected List<ActionBar.MenuItem> menuList;

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows nothing before setMenuList is called.
            return null == menuList ? 0 : menuList.size();
        }

        public void setMenuList(List<ActionBar.MenuItem> menuList) {
            this.menuList = menuList;
            notifyDataSetChanged();
        }

        public void updateMenu(int targetPos, ActionBar.MenuItem menu) {
            // The position must be in range because List.get runs first, and a slot holding null
            // is never replaced.
            if (null != this.menuList && null != this.menuList.get(targetPos)) {
                this.menuList.set(targetPos, menu);
                notifyItemChanged(targetPos);
            }
        }
    }

    public class TTFGraphicMenuRecyclerAdapter extends BaseGraphicMenuRecyclerAdapater {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Context context = viewGroup.getContext();
            // A null parent drops the item root's XML layout params, so RecyclerView applies its
            // default params to the cell.
            View root = LayoutInflater.from(context).inflate(LayoutRes.list_item_ttf_graphic_item, null);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (null == menuList) {
                return;
            }
            final ActionBar.MenuItem playload = menuList.get(position);
            // Null entries are skipped, leaving the holder's views as they were.
            if (null == playload) {
                return;
            }
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.nameView.setText(playload.menuName);
            // imageView is a TextView: the icon is a glyph string drawn in an icon font, not a
            // bitmap.
            holder.imageView.setText(playload.menuTTFIcon);
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, and position is the index captured
                    // when this cell was bound.
                    dismiss();
                    if (null != mClickListener) {
                        mClickListener.onMenuItemClicked(position, playload);
                    }
                }
            });
        }

        /**
         * Caches the three views found by id in the item layout so that binding does not look them
         * up again.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView imageView;
            public View itemContainer;

            public ViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(IdRes.tv_menu_name);
                imageView = itemView.findViewById(IdRes.img_menu_image);
                itemContainer = itemView.findViewById(IdRes.view_menu_container);
            }
        }
    }
}
