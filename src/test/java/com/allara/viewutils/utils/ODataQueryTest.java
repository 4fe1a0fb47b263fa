/*
 * Checks ODataQuery's output map: which keys appear and how the filter, order and paging text is
 * written.
 */
package com.allara.viewutils.utils;

import static org.junit.Assert.assertEquals;

import com.allara.imotohrhd.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

@RunWith(AppTestRunner.class)
public class ODataQueryTest {

    @Test
    public void buildsFilterOrderAndPagingOnlyForWhatWasSet() {
        ODataQuery query = new ODataQuery();
        // With nothing set, the map has no $filter, $orderby or $top key.
        assertEquals(0, query.getQuery().size());

        // Field names come out capitalised, og and cg add parentheses, strings are quoted, a long
        // is bare, and the Date of 1500 ms becomes a UTC datetimeoffset with milliseconds.
        query.where().og().field("name").eq().val("Bob").or().toLower("city").ne().val(12L).cg()
                .and().not().substringOf("moto", "title").and().field("updatedAt").gt().val(new Date(1500L));
        // A null order writes the field alone, giving Id with no direction.
        query.orderBy("updatedAt", ODataQuery.Order.DESC).then("id", null);
        // Zero still counts as set, so $top appears with 0.
        query.top(0);
        Map<String, String> expected = new TreeMap<>();
        expected.put("$filter", "(Name eq 'Bob' or tolower(City) ne 12) and not substringof('moto', Title)"
                + " and UpdatedAt gt datetimeoffset'1970-01-01T00:00:01.500Z'");
        expected.put("$orderby", "UpdatedAt desc, Id");
        expected.put("$top", "0");
        assertEquals(expected, new TreeMap<>(query.getQuery()));
    }

    @Test
    public void apostrophesInStringValuesAreDoubled() {
        ODataQuery query = new ODataQuery();
        query.where().field("name").eq().val("O'Neil").and().substringOf("l'Estrie", "region");
        // Apostrophes are doubled both in val and in the first argument of substringOf.
        assertEquals("Name eq 'O''Neil' and substringof('l''Estrie', Region)", query.getQuery().get("$filter"));
    }
}
