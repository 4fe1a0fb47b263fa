/*
 * Builds the ObjectBox store configuration for News. getModel describes the entity and its
 * properties and serialises that description into bytes. builder() passes those bytes to a
 * BoxStoreBuilder and registers News_.__INSTANCE, so the store can map the model onto the Java
 * class.
 */
package com.allara.imotohrhd.news;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(News_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity id 1 is the only and highest entity id; no indexes or relations exist, so both of
        // their last ids are 0.
        modelBuilder.lastEntityId(1, 6594937157043307886L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityNews(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityNews(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("News");
        // lastPropertyId 14 matches the highest property id below, the one held by viewed; ids are
        // not in declaration order, for example image is 6 and content is 7.
        entityBuilder.id(1, 6594937157043307886L).lastPropertyId(14, 5203170185803572828L);
        entityBuilder.flags(1);
        // Each property id here must equal the id argument of the matching Property in News_; for
        // example newsId is 9 in both places.
        entityBuilder.property("id", 6).id(1, 4582493311240534583L).flags(129);
        entityBuilder.property("newsId", 9).id(9, 6906461946076646122L);
        entityBuilder.property("publishedAt", 9).id(10, 5921738020098744281L);
        entityBuilder.property("deletedAt", 9).id(11, 7954005521480971919L);
        entityBuilder.property("updatedAt", 9).id(12, 295693592041198858L);
        entityBuilder.property("name", 9).id(13, 1823185517044750427L);
        entityBuilder.property("content", 9).id(7, 1238982300083909297L);
        entityBuilder.property("image", 9).id(6, 4058421921507421836L);
        entityBuilder.property("viewed", 1).id(14, 5203170185803572828L).flags(4);
        entityBuilder.property("deleted", 1).id(8, 4591439470521285733L).flags(4);
        entityBuilder.entityDone();
    }

}
