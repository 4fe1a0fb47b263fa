package com.allara.imotohrhd.news;

import com.allara.imotohrhd.news.service.database.DatabaseService;

import java.util.HashMap;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAccessor;

/**
 * A news item from the news server, stored with ObjectBox. News_, NewsCursor and MyObjectBox
 * describe this class: ObjectBox creates it through the no-argument constructor and sets the
 * fields by name, so the field names and types must stay as they are there.
 * name, content and image hold one entry per language code ("fr", "en").
 */
public class News {

    private long id;
    private String newsId;
    private String publishedAt;
    private String deletedAt;
    private String updatedAt;
    private HashMap<String, String> name;
    private HashMap<String, String> content;
    private HashMap<String, String> image;
    private boolean viewed;
    private boolean deleted;

    public News() {
    }

    /**
     * A new item has id 0, so put() inserts it unless setId gives it a stored item's id.
     */
    public News(String newsId, String publishedAt, String deletedAt, String updatedAt, HashMap<String, String> name, HashMap<String, String> content, HashMap<String, String> image) {
        this.newsId = newsId;
        this.publishedAt = publishedAt;
        this.deletedAt = deletedAt;
        this.updatedAt = updatedAt;
        this.name = name;
        this.content = content;
        this.image = image;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public HashMap<String, String> getName() {
        return name;
    }

    public HashMap<String, String> getContent() {
        return content;
    }

    public HashMap<String, String> getImage() {
        return image;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean getDeleted() {
        return deleted;
    }

    /**
     * Inserts or updates this item in the store. The store writes the assigned id back.
     */
    public void put() {
        DatabaseService.boxFor(News.class).put(this);
    }

    /**
     * Removes this item, by id, from the store.
     */
    public void delete() {
        DatabaseService.boxFor(News.class).remove(this);
    }

    public String getNewName() {
        return getForLanguage(name);
    }

    public String getNewContent() {
        return getForLanguage(content);
    }

    /**
     * The base64 image for the device language, or null when there is none.
     */
    public String getNewImage() {
        return getForLanguage(image);
    }

    /**
     * The publication date as a date in the device locale, e.g. "3 May 2024" or "3 mai 2024".
     * publishedAt is ISO-8601 text, with or without an offset; with one, the date is taken in the
     * device's time zone. Null when publishedAt is null.
     */
    public String getFormattedDate() {
        if (publishedAt == null) {
            return null;
        }
        TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(publishedAt, ZonedDateTime.FROM, LocalDateTime.FROM);
        LocalDate date;
        if (parsed instanceof ZonedDateTime) {
            date = ((ZonedDateTime) parsed).withZoneSameInstant(ZoneId.systemDefault()).toLocalDate();
        } else {
            date = ((LocalDateTime) parsed).toLocalDate();
        }
        return date.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.getDefault()));
    }

    /**
     * Picks the entry of the device language the way ImotoHDApplication picks the push topic:
     * "fr" for French, "en" for any other language.
     */
    private static String getForLanguage(HashMap<String, String> values) {
        if (values == null) {
            return null;
        }
        boolean french = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());
        return values.get(french ? "fr" : "en");
    }
}
