/*
 * Declares lookup by prog, single insert and clearing of long_strings rows.
 */
package air.lovby.room.dao;

import air.lovby.room.entity.LongString;

public interface LongStringDao {
    LongString get(int prog);

    void insert(LongString string);
    void deleteAll();
}
