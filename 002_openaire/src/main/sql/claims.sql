-- The claims that ClaimConnector reads and writes.
create table if not exists claims (
    id serial primary key,
    agent text not null,
    resultid text not null,
    date timestamp not null,
    type text not null,
    xml text,
    set text,
    provenance text,
    nsprefix text
);
