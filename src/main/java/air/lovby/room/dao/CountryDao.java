/*
 * Declares clearing all country rows and inserting a single Country.
 */
package air.lovby.room.dao;

import air.lovby.room.entity.Country;

public interface CountryDao {
    void deleteAll();

    void insert(Country country);
}
