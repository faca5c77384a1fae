// Stand-in for the ConvenientBanner library's holder factory (com.bigkoo.convenientbanner.holder),
// which no registry serves: gives a new Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
