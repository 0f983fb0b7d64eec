select createdfrom, dc_creator, oaf_projectid, creators, dc_identifier, dc_title, dc_description,
       oaf_accessmode, oaf_embargoenddate, oaf_publicationdate, dc_publisher, dc_language,
       dr_cobjcategory as "dr_CobjCategory"
from old_claims
