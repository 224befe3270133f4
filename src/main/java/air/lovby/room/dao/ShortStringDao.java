/*
 * Declares lookup by prog, single insert and clearing of short_strings rows.
 */
package air.lovby.room.dao;

import air.lovby.room.entity.ShortString;

public interface ShortStringDao {
    ShortString get(int prog);

    void insert(ShortString shortString);
    void deleteAll();
}
