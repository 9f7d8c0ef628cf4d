/*
 * Reports which row's more button was tapped, by its adapter position.
 */
package com.zenbeto.app.com.view.richDoc;

/**
 * DocAdapter's row "more" button.
 */
public interface DocItemClickListener {
    void itemMoreClick(int position);
}
