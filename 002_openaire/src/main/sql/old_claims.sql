-- The old claims table that ClaimMigration reads, for runs and tests only.
create table if not exists old_claims (
    createdfrom text not null,
    dc_creator text[],
    oaf_projectid text[],
    creators text[],
    dc_identifier text[],
    dc_title text,
    dc_description text,
    oaf_accessmode text,
    oaf_embargoenddate text,
    oaf_publicationdate text,
    dc_publisher text,
    dc_language text,
    dr_cobjcategory text
);
