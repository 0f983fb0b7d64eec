#!/usr/bin/env bash
# Builds every module and runs every test. Installs and starts what the build and the tests
# need (thrift-compiler, PostgreSQL with its role and databases) when it is missing.
set -euo pipefail
cd "$(dirname "$0")"

missing=()
command -v thrift >/dev/null || missing+=(thrift-compiler)
command -v pg_ctlcluster >/dev/null || missing+=(postgresql)
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}"
fi

if ! pg_isready -q; then
    read -r version cluster _ < <(pg_lsclusters -h)
    pg_ctlcluster "$version" "$cluster" start
    for _ in $(seq 30); do pg_isready -q && break; sleep 1; done
fi

sql() { su postgres -c "psql -qtA -v ON_ERROR_STOP=1 $*"; }
[ "$(sql "-c \"select 1 from pg_roles where rolname = 'security'\"")" = 1 ] ||
    sql "-c \"create role security login password 'security'\""
for db in openaire usermanagement; do
    [ "$(sql "-c \"select 1 from pg_database where datname = '$db'\"")" = 1 ] ||
        sql "-c \"create database $db owner security\""
done

export PGPASSWORD=security
psql -q -h localhost -U security -d openaire -v ON_ERROR_STOP=1 \
    -f 002_openaire/src/main/sql/claims.sql -f 002_openaire/src/main/sql/old_claims.sql

mvn -B verify "$@"
