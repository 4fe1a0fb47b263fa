/*
 * Builds OData query-string parameters for a request: $filter, $orderby, $top and $skip. Callers
 * get a Filter from where() and append tokens to it in the order they should read. They add sort
 * keys through orderBy() and set paging with top() and skip(). getQuery() then renders each part
 * that has content into a map keyed by the OData parameter name. The Filter and Order objects are
 * created lazily and kept on the query, so repeated where() or orderBy() calls keep extending the
 * same instance rather than starting over.
 */
package com.allara.viewutils.utils;

import android.util.Pair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAccessor;

public class ODataQuery {

	private static final String QUERY_TOP = "$top";
	private static final String QUERY_SKIP = "$skip";
	private static final String QUERY_ORDER = "$orderby";
	private static final String QUERY_FILTER = "$filter";

	private Filter filter;
	private Order order;
	/**
	 * A negative top or skip means "not set" and getQuery() leaves that parameter out, while 0 is
	 * still sent.
	 */
	private int top = -1;
	private int skip = -1;

	/**
	 * Returns the same Filter on every call, so tokens added through separate where() calls run
	 * together into one expression.
	 */
	public Filter where() {
		if (filter == null) {
			filter = new Filter();
		}
		return filter;
	}

	/**
	 * Each call appends another sort key after the earlier ones. It returns the Order rather than
	 * this query, so further chaining continues on the Order.
	 */
	public Order orderBy(String field, @Order.OrderType String order) {
		if (this.order == null) {
			this.order = new Order();
		}
		this.order.then(field, order);
		return this.order;
	}

	public ODataQuery top(int top) {
		this.top = top;
		return this;
	}

	public ODataQuery skip(int skip) {
		this.skip = skip;
		return this;
	}

	public Filter getFilter() {
		return filter;
	}

	public Order getOrder() {
		return order;
	}

	public int getTop() {
		return top;
	}

	public int getSkip() {
		return skip;
	}

	/**
	 * A part is left out when its object was never created or when its toString() yields null,
	 * which is what an empty token or sort list produces; a fresh query therefore returns an empty
	 * map. HashMap gives the parameters no fixed order.
	 */
	public Map<String, String> getQuery() {
		Map<String, String> query = new HashMap<>();
		if (filter != null && filter.toString() != null) {
			query.put(QUERY_FILTER, filter.toString());
		}
		if (order != null && order.toString() != null) {
			query.put(QUERY_ORDER, order.toString());
		}
		if (top >= 0) {
			query.put(QUERY_TOP, String.valueOf(top));
		}


		if (skip >= 0) {
			query.put(QUERY_SKIP, String.valueOf(skip));
		}
		return query;
	}

	/**
	 * Holds the filter as an ordered list of raw tokens. Nothing checks that the sequence forms a
	 * valid expression, so operators, values and parentheses must be added in exactly the order
	 * they should read.
	 */
	public static class Filter {
		private static final String OPEN_GROUP = "(";
		private static final String CLOSE_GROUP = ")";
		private List<String> filters = new ArrayList<>();

		public Filter field(String field) {
			filters.add(StringUtils.capitalize(field));
			return this;
		}

		/**
		 * Wraps the text in single quotes and doubles any quote inside it, so it's becomes 'it''s'
		 * and cannot end the literal early.
		 */
		public Filter val(String val) {
			filters.add(String.format("'%1$s'", val.replace("'", "''")));
			return this;
		}

		public Filter val(boolean value) {
			filters.add(value ? "true" : "false");
			return this;
		}

		public Filter val(long value) {
			filters.add(String.valueOf(value));
			return this;
		}

		public Filter val(double value) {
			filters.add(String.valueOf(value));
			return this;
		}

		/**
		 * Converts to an Instant and prints it in ISO instant form, which is UTC with a trailing
		 * Z, inside a datetimeoffset'...' literal; the Calendar and TemporalAccessor overloads
		 * produce the same shape.
		 */
		public Filter val(Date value) {
			String zonedDatetime = DateTimeFormatter.ISO_INSTANT.format(DateTimeUtils.toInstant(value));
			filters.add("datetimeoffset'" + zonedDatetime + "'");
			return this;
		}

		public Filter val(Calendar value) {
			String zonedDatetime = DateTimeFormatter.ISO_INSTANT.format(DateTimeUtils.toZonedDateTime(value));
			filters.add("datetimeoffset'" + zonedDatetime + "'");
			return this;
		}

		/**
		 * Instant.from needs a temporal that carries an instant, so a local date or time without
		 * an offset raises DateTimeException.
		 */
		public Filter val(TemporalAccessor value) {
			String zonedDatetime = DateTimeFormatter.ISO_INSTANT.format(Instant.from(value));
			filters.add("datetimeoffset'" + zonedDatetime + "'");
			return this;
		}

		public Filter eq() {
			filters.add("eq");
			return this;
		}

		public Filter ne() {
			filters.add("ne");
			return this;
		}

		public Filter gt() {
			filters.add("gt");
			return this;
		}

		public Filter ge() {
			filters.add("ge");
			return this;
		}

		public Filter lt() {
			filters.add("lt");
			return this;
		}

		public Filter le() {
			filters.add("le");
			return this;
		}

		public Filter and() {
			filters.add("and");
			return this;
		}

		public Filter or() {
			filters.add("or");
			return this;
		}

		public Filter not() {
			filters.add("not");
			return this;
		}

		public Filter add() {
			filters.add("add");
			return this;
		}

		public Filter sub() {
			filters.add("sub");
			return this;
		}

		public Filter mul() {
			filters.add("mul");
			return this;
		}

		public Filter div() {
			filters.add("div");
			return this;
		}

		public Filter mod() {
			filters.add("mod");
			return this;
		}

		/**
		 * og and cg add bare parentheses, and toString() joins them without the inner space,
		 * giving (A eq 1) rather than ( A eq 1 ).
		 */
		public Filter og() {
			filters.add(OPEN_GROUP);
			return this;
		}

		public Filter cg() {
			filters.add(CLOSE_GROUP);
			return this;
		}



		/**
		 * Unlike the other string functions, the quoted text comes first in the rendered call and
		 * the property second.
		 */
		public Filter substringOf(String query, String property) {
			filters.add(String.format("substringof('%1$s', %2$s)", query.replace("'", "''"), StringUtils.capitalize(property)));
			return this;
		}

		public Filter endsWith(String property, String query) {
			filters.add(String.format("endswith(%1$s, '%2$s')", StringUtils.capitalize(property), query.replace("'", "''")));
			return this;
		}

		public Filter startsWith(String property, String query) {
			filters.add(String.format("startswith(%1$s, '%2$s')", StringUtils.capitalize(property), query.replace("'", "''")));
			return this;
		}

		public Filter length(String property) {
			filters.add(String.format("length(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter indexOf(String property, String value) {
			filters.add(String.format("indexof(%1$s, '%2$s')", StringUtils.capitalize(property), value.replace("'", "''")));
			return this;
		}

		public Filter replace(String property, String find, String replace) {
			filters.add(String.format("replace(%1$s, '%2$s', '%3$s')", StringUtils.capitalize(property), find.replace("'", "''"), replace.replace("'", "''")));
			return this;
		}

		public Filter substring(String property, int position) {
			// The int position is printed as its decimal value with no range check.
			filters.add(String.format("substring(%1$s, %2$s)", StringUtils.capitalize(property), position));
			return this;
		}

		public Filter substring(String property, int position, int length) {
			filters.add(String.format("substring(%1$s, %2$s, %3$s)", StringUtils.capitalize(property), position, length));
			return this;
		}

		public Filter toLower(String property) {
			filters.add(String.format("tolower(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter toUpper(String property) {
			filters.add(String.format("toupper(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter trim(String property) {
			filters.add(String.format("trim(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter concat(String property, String val) {
			filters.add(String.format("concat(%1$s, '%2$s')", StringUtils.capitalize(property), val.replace("'", "''")));
			return this;
		}



		public Filter day(String property) {
			filters.add(String.format("day(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter hour(String property) {
			filters.add(String.format("hour(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter minute(String property) {
			filters.add(String.format("minute(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter month(String property) {
			filters.add(String.format("month(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter second(String property) {
			filters.add(String.format("second(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter year(String property) {
			filters.add(String.format("year(%1$s)", StringUtils.capitalize(property)));
			return this;
		}



		public Filter round(String property) {
			filters.add(String.format("round(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter floor(String property) {
			filters.add(String.format("floor(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		public Filter ceiling(String property) {
			filters.add(String.format("ceiling(%1$s)", StringUtils.capitalize(property)));
			return this;
		}

		/**
		 * Empties the token list, after which toString() returns null and getQuery() drops
		 * $filter.
		 */
		public Filter clear() {
			filters.clear();
			return this;
		}

		@Override
		public String toString() {
			// Starting from null means a filter with no tokens renders as null rather than an
			// empty string.
			String query = null;
			String previous = null;
			for (String part : filters) {
				if (StringUtils.isEmpty(query)) {
					query = part;
				} else {
					// no space right after an opening or right before a closing parenthesis
					if (!OPEN_GROUP.equals(previous) && !CLOSE_GROUP.equals(part)) {
						// Example: tokens (, Name, eq, 'x', ), and, Age, gt, 3 join as (Name eq
						// 'x') and Age gt 3.
						query = query + ' ';
					}
					query = query + part;
				}
				previous = part;
			}
			return query;
		}

	}

	public static class Order {
		public static final String ASC = "asc";
		public static final String DESC = "desc";

		/**
		 * SOURCE retention and no members mean the marker on the direction parameter is not kept
		 * in class files and puts no check on the value passed.
		 */
		@Retention(RetentionPolicy.SOURCE)
		public @interface OrderType {}

		/**
		 * Each pair is the column after StringUtils.capitalize plus the direction, which may be
		 * null or empty.
		 */
		private List<Pair<String, String>> orders = new ArrayList<>();

		public Order then(String column, String order) {
			orders.add(new Pair<>(StringUtils.capitalize(column), order));
			return this;
		}

		public Order clear() {
			orders.clear();
			return this;
		}

		@Override
		public String toString() {
			String result = null;
			for (Pair<String, String> order : orders) {
				// The first key starts the string and later ones are prefixed with ", ". A null or
				// empty direction is left off, so keys (Name, asc) and (Age, null) render as Name
				// asc, Age; with no keys the result stays null.
				if (StringUtils.isEmpty(result)) {
					result = order.first;
				} else {
					result = result + String.format(", %1$s", order.first);
				}
				if (!StringUtils.isEmpty(order.second)) {
					result = result + String.format(" %1$s", order.second);
				}
			}
			return result;
		}
	}

}
