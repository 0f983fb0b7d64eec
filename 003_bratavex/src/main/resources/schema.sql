-- The verifications that the app keeps; applied at start.
create table if not exists user_verification (
    id bigserial primary key,
    username text not null,
    verification_code text not null,
    date timestamp not null
);

create table if not exists role_verification (
    id text primary key,
    email text not null,
    verification_code text not null,
    verification_type text not null,
    type text not null,
    entity text not null,
    date timestamp not null
);
