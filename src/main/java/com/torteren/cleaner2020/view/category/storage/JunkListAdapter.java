/*
 * Backs the expandable junk list: each group is a CacheTarget holding CacheNode children, and each
 * child wraps either a CacheGroup or a ProcessInfo. The fragment feeds it through setAllLoading,
 * setGroupLoaded, setGroupSizeText and loadScanResult, and each of these changes the shared group
 * list and then calls notifyDataSetChanged. Row check boxes write the check state straight into
 * the group and node objects. The same list later handed to startCleaning therefore carries the
 * user's choices. Each check change recomputes the selected size and posts it on RxBus as a
 * NameHolder for the header.
 */
package com.torteren.cleaner2020.view.category.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;

import cache.data.CacheGroup;
import cache.data.CacheNode;
import cache.data.CacheTarget;
import cache.data.ProcessInfo;
import cache.data.ScanResult;
import cache.model.Removable;
import cleaner.engine.core.event.GroupToggleEvent;
import cache.info.NameHolder;

import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.base.ViewHolder;

import cleaner.engine.core.common.DisplayUtils;
import cleaner.engine.core.common.SizeFormatter;
import cleaner.engine.core.common.bus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects the six CacheTarget groups from loadGroups, in that order. loadScanResult and
 * setAllLoading index positions 0 to 5 directly.
 */
public class JunkListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Kept by reference, so the caller's list and this adapter share the same objects; every read
     * casts the elements to CacheTarget, so all of them must be one.
     */
    private List<Removable> groups;

    public JunkListAdapter(Context context, List<Removable> list) {
        this.context = context;
        this.groups = list;
    }


    /**
     * Sums the sizes of every checked child across all groups. It takes the CacheGroup size when
     * there is one, else the ProcessInfo size, and skips children with neither. A group's own
     * check box adds nothing; only children count. For example, checked children of 1,000 and
     * 2,500 bytes give 3,500, which is formatted and posted as a NameHolder that the presenter
     * samples and shows as the header total.
     */
    private void postSelectedSize() {
        long selectedSize = 0;
        for (int i = 0; i < groups.size(); i++) {
            CacheTarget dataItem = (CacheTarget) groups.get(i);
            // A group may have no item list; it then adds nothing.
            if (dataItem.getItems() != null) {
                for (CacheNode child : dataItem.getItems()) {
                    if (child.isChecked()) {
                        long size;
                        if (null != child.getCacheGroup()) {
                            size = child.getCacheGroup().getSize();
                        } else {
                            if (null != child.getProcessInfo()) {
                                size = child.getProcessInfo().getSize();
                            } else {
                                continue;
                            }
                        }
                        selectedSize += size;
                    }

                }
            }
        }
        RxBus
                .getDefault()
                .post(new NameHolder(SizeFormatter.format(selectedSize)));
    }

    /**
     * Returns the live list, so callers see the current check states.
     */
    public List<Removable> getGroups() {
        return groups;
    }

    /**
     * On the next bind getGroupView hides this group's spinner and shows its check box again.
     */
    public void setGroupLoaded(int position) {
        ((CacheTarget) groups.get(position)).setLoading(false);
        notifyDataSetChanged();
    }

    /**
     * The text arrives already formatted; index is a group position from 0 to 5.
     */
    public void setGroupSizeText(int index, String sizeText) {
        getGroupItem(index).setSizeText(sizeText);
        notifyDataSetChanged();
    }

    /**
     * Appends category i of the result to group i for the six groups, so children are added to
     * whatever each group already holds.
     */
    public void loadScanResult(ScanResult items) {
        for (int i = 0; i < 6; i++) {
            CacheTarget groupItem = (CacheTarget) groups.get(i);

            ArrayList<CacheNode> category = items.getCategory(i);
            for (int j = 0; j < category.size(); j++) {
                groupItem.addItem(category.get(j));
            }

            groups.set(i, groupItem);
        }

        notifyDataSetChanged();
    }

    public CacheTarget getGroupItem(int groupPosition) {
        return (CacheTarget) groups.get(groupPosition);
    }

    /**
     * Shows every group's spinner in place of its check box, as when a new scan starts.
     */
    public void setAllLoading() {
        for (int i = 0; i < 6; i++) {
            ((CacheTarget) groups.get(i)).setLoading(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the group's item list directly; getChildrenCount reports zero for groups without
        // one.
        return ((CacheTarget) groups.get(groupPosition)).getItems().get(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ViewHolder holderView;
        // With no recycled row, a new one is inflated at a fixed 60 dp height and its ViewHolder
        // is stored in the tag so later binds reuse it.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_junk_child, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 60.0F)));
            holderView = new ViewHolder(view);
            view.setTag(holderView);
        } else {
            holderView = (ViewHolder) view.getTag();
        }

        CacheTarget groupItem = (CacheTarget) groups.get(groupPosition);

        final CacheNode item = groupItem.getItem(childPosition);
        final CacheGroup cacheItem = item.getCacheGroup();
        final ProcessInfo processItem = item.getProcessInfo();

        // A recycled row still holds its former item's listener, which setChecked would fire.
        ((CheckBox) holderView.getView(R.id.cb_junk)).setOnCheckedChangeListener(null);

        // A node holding both kinds is shown as a cache entry; the process branch runs only when
        // there is no CacheGroup.
        if (null != cacheItem) {
            holderView.setText(R.id.tv_title, cacheItem.getTitle());
            holderView.setText(R.id.tv_total_size, SizeFormatter.format(cacheItem.getSize()));
            holderView.setChecked(R.id.cb_junk, item.isChecked());
            holderView.setVisible(R.id.pb_junk, false);
            // Only type 1 nodes set an icon in this branch.
            if (item.getType() == 1) {
                holderView.setImageResource(R.id.iv_icon, R.drawable.icon_cache_blue_24dp);
            }
        } else if (null != processItem) {
            holderView.setText(R.id.tv_title, processItem.getTitle());
            holderView.setText(R.id.tv_total_size, SizeFormatter.format(processItem.getSize()));
            // Process rows use the app's own icon drawable rather than a resource id.
            holderView.setImage(R.id.iv_icon, processItem.getIcon());
            holderView.setChecked(R.id.cb_junk, item.isChecked());
            holderView.setVisible(R.id.pb_junk, false);
        }

        ((CheckBox) holderView.getView(R.id.cb_junk)).setOnCheckedChangeListener((compoundButton, checked) -> {
            // The row view is recycled, so this listener is set on every bind, after the check
            // mark, to act on the current item.
            item.setChecked(checked);
            postSelectedSize();
        });

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (((CacheTarget) groups.get(groupPosition)).getItems() == null) {
            return 0;
        }
        return ((CacheTarget) groups.get(groupPosition)).getItems().size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups.
        return null == groups ? 0 : groups.size();
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup viewGroup) {
        ViewHolder holderView;
        if (null == view) {
            // Same inflate-or-reuse pattern as getChildView, with the group layout.
            view = LayoutInflater.from(context).inflate(R.layout.item_junk_type, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 60.0F)));
            holderView = new ViewHolder(view);
            view.setTag(holderView);
        } else {
            holderView = (ViewHolder) view.getTag();
        }

        final CacheTarget groupItem = (CacheTarget) groups.get(groupPosition);
        holderView.setText(R.id.tv_title, groupItem.getTitle());
        holderView.setText(R.id.tv_total_size, groupItem.getSizeText());
        holderView.setImageResource(R.id.iv_icon, groupItem.getIconRes());
        // A recycled row still holds its former group's listener, which setChecked would fire.
        ((CheckBox) holderView.getView(R.id.cb_junk)).setOnCheckedChangeListener(null);
        // The check mark is set while no listener is attached, so binding neither changes the
        // model nor reposts the size.
        holderView.setChecked(R.id.cb_junk, groupItem.isChecked());
        // While loading, the spinner replaces the check box, so a group cannot be toggled before
        // its part of the scan ends.
        holderView.setVisible(R.id.pb_junk, groupItem.isLoading());
        holderView.setVisible(R.id.cb_junk, !groupItem.isLoading());

        view.setFocusable(true);
        // isExpanded is the state at bind time; the presenter turns the event into
        // setGroupExpanded, which expands when this is false and collapses when it is true.
        view.setOnClickListener(clicked ->
                RxBus.getDefault().post(new GroupToggleEvent(isExpanded, groupPosition)));
        ((CheckBox) holderView.getView(R.id.cb_junk)).setOnCheckedChangeListener((compoundButton, checked) -> {
            groupItem.setChecked(checked);

            // checking a group checks or unchecks all of its children
            if (null != groupItem.getItems()) {
                if (groupItem.isChecked()) {
                    for (int i = 0; i < groupItem.getItems().size(); i++) {
                        groupItem.getItem(i).setChecked(true);
                    }
                } else {
                    for (int i = 0; i < groupItem.getItems().size(); i++) {
                        groupItem.getItem(i).setChecked(false);
                    }
                }
            }
            groups.set(groupPosition, groupItem);

            // The selected total is reposted and the list redrawn so the child check boxes show
            // the new state.
            postSelectedSize();
            notifyDataSetChanged();
        });

        return view;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
