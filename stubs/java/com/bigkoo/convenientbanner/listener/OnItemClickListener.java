// Stand-in for the ConvenientBanner library's click listener (com.bigkoo.convenientbanner.listener),
// which no registry serves: told the position of the banner page that was tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
