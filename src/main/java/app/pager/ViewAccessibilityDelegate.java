/*
 * Supplies accessibility events, node info and actions for several widget types from one class.
 * The kind field picks the branch, and target is cast to that branch's widget, so the two must
 * match. Kind 0 shows a ViewPager as scrollable with page-forward and page-back actions. Kinds 1
 * and 5 handle dismissal, kind 2 gives a toggle-group button its column position, and kinds 3 and
 * 4 report whether the view can be checked. Every node-info branch lets originalDelegate fill the
 * node first.
 */
package app.pager;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import accessibility.NodeInfoWrapper;
import dialog.DismissableDialog;
import transientbar.Dismissible;
import transientbar.TransientBar;
import viewcompat.BaseAccessibilityDelegate;

public final class ViewAccessibilityDelegate extends BaseAccessibilityDelegate {

    // Selects which kind of view this delegate serves.
    public final int kind;
    /**
     * Kind 0 expects a ViewPager, 1 a DismissableDialog, 2 a MaterialButtonToggleGroup, 3 a
     * CheckableImageButton, 4 a NavigationMenuItemView, and 5 a Dismissible that is also a
     * TransientBar.
     */
    public final Object target;

    public ViewAccessibilityDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        switch (kind) {
            case 0:
                super.onInitializeAccessibilityEvent(host, event);
                event.setClassName(ViewPager.class.getName());
                PageAdapter adapter = ((ViewPager) target).mAdapter;
                // Scrollable only with at least two pages; a null adapter or a single page gives
                // false.
                event.setScrollable(adapter != null && adapter.getCount() > 1);
                // For event type 4096 the event also carries the page count, and the current item
                // as both from and to index; e.g. 5 pages on item 2 give count 5, from 2, to 2.
                if (event.getEventType() == 4096) {
                    ViewPager pager = (ViewPager) target;
                    adapter = pager.mAdapter;
                    if (adapter != null) {
                        event.setItemCount(adapter.getCount());
                        event.setFromIndex(pager.mCurItem);
                        event.setToIndex(pager.mCurItem);
                    }
                }
                break;
            case 3:
                super.onInitializeAccessibilityEvent(host, event);
                event.setChecked(((CheckableImageButton) target).isChecked());
                break;
            default:
                super.onInitializeAccessibilityEvent(host, event);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        switch (kind) {
            case 0:
                // The base delegate gets first chance. Only if it declines does action 4096 move
                // one page forward and 8192 one page back, each only when the pager can still
                // scroll that way; otherwise the method returns false.
                if (super.performAccessibilityAction(host, action, args)) return true;
                ViewPager pager = (ViewPager) target;
                if (action == 4096) {
                    if (pager.canScrollHorizontally(1)) {
                        pager.setCurrentItem(pager.mCurItem + 1);
                        return true;
                    }
                } else if (action == 8192 && pager.canScrollHorizontally(-1)) {
                    pager.setCurrentItem(pager.mCurItem - 1);
                    return true;
                }
                return false;
            case 1:
                // Dismiss is consumed only for a dismissable dialog; otherwise control falls
                // through to the base delegate after the switch.
                if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_DISMISS.getId() && ((DismissableDialog) target).dismissable) {
                    ((DismissableDialog) target).cancel();
                    return true;
                }
                break;
            case 5:
                if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_DISMISS.getId()) {
                    ((TransientBar) ((Dismissible) target)).dispatchDismiss(3);
                    return true;
                }
                break;
            default:
                return super.performAccessibilityAction(host, action, args);
        }
        return super.performAccessibilityAction(host, action, args);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        AccessibilityNodeInfo node = info.nodeInfo;
        switch (kind) {
            case 0:
                originalDelegate.onInitializeAccessibilityNodeInfo(host, node);
                info.setClassName(ViewPager.class.getName());
                PageAdapter adapter = ((ViewPager) target).mAdapter;
                node.setScrollable(adapter != null && adapter.getCount() > 1);
                // Each scroll action is offered only when the pager can scroll that way, matching
                // the checks performAccessibilityAction makes before moving.
                if (((ViewPager) target).canScrollHorizontally(1)) info.addAction(4096);
                if (((ViewPager) target).canScrollHorizontally(-1)) info.addAction(8192);
                break;
            case 1:
                originalDelegate.onInitializeAccessibilityNodeInfo(host, node);
                if (((DismissableDialog) target).dismissable) {
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_DISMISS.getId());
                    node.setDismissable(true);
                } else node.setDismissable(false);
                break;
            case 2:
                originalDelegate.onInitializeAccessibilityNodeInfo(host, node);
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) target;
                // Counts only visible MaterialButton children that come before the host, so hidden
                // buttons and other views don't shift the index. E.g. children [button, hidden
                // button, host] give index 1. If the host is not found, the index stays -1.
                int collectionItemIndex = -1;
                if (host instanceof MaterialButton) {
                    int visibleButtonIndex = 0;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        if (group.getChildAt(i) == host) {
                            collectionItemIndex = visibleButtonIndex;
                            break;
                        }
                        if (group.getChildAt(i) instanceof MaterialButton && group.isChildVisible(i)) {
                            ++visibleButtonIndex;
                        }
                    }
                }
                // Row 0 with row span 1, column collectionItemIndex with column span 1, not a
                // heading, and selected when the host is checked.
                info.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1, collectionItemIndex, 1, false, ((MaterialButton) host).isChecked()));
                break;
            case 3:
                originalDelegate.onInitializeAccessibilityNodeInfo(host, node);
                CheckableImageButton button = (CheckableImageButton) target;
                node.setCheckable(button.checkable);
                node.setChecked(button.isChecked());
                break;
            case 4:
                originalDelegate.onInitializeAccessibilityNodeInfo(host, node);
                node.setCheckable(((NavigationMenuItemView) target).checkable);
                break;
            // Any other kind, including 5, always offers dismiss and marks the node dismissable.
            default:
                originalDelegate.onInitializeAccessibilityNodeInfo(host, node);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_DISMISS.getId());
                node.setDismissable(true);
        }
    }
}
