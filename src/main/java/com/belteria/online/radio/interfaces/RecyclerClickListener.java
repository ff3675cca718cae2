/*
 * Callback interface that passes only the int position of a clicked item.
 */
package com.belteria.online.radio.interfaces;

public interface RecyclerClickListener {
    void onClick(int position);
}
