#!/usr/bin/env bash
# Starts a program with the stand-ins it needs, from the build that ./build.sh made.
#   ./run.sh service              the 002 Thrift service (port 7911), with the index API stand-in
#   ./run.sh TOOL [ARGS...]       a 002 command-line tool: ClaimMigration JDBC_URL (required),
#                                 ConceptImport, ISIImport, RelationImport, WOSConceptImport
#   ./run.sh html | registry      the 003 web app (port 8080) under that profile, with the web
#                                 service stand-ins (8380), GreenMail (SMTP 3025, IMAP 3143, API 8085)
#                                 and, for html, UnboundID's in-memory LDAP server (1389)
set -euo pipefail
cd "$(dirname "$0")"

classpath() { echo "$1/target/classes:$(cat "$1/target/classpath.txt")"; }
pids=()
background() { "$@" & pids+=($!); }
trap '[ ${#pids[@]} -eq 0 ] || kill "${pids[@]}"' EXIT
jar() {
    local artifact=$1 name=$2
    [ -f "target/run/$name" ] || mvn -q dependency:copy -Dartifact="$artifact" -DoutputDirectory=target/run >&2
    echo "target/run/$name"
}

case "${1:-}" in
    service)
        background java -cp "$(classpath stubs/driver-services)" eu.bratavex.stubs.IndexApi 8282
        java -cp "$(classpath 002_openaire)" eu.bratavex.openaire.thrift.OpenAIREServer ;;
    ClaimMigration|ConceptImport|ISIImport|RelationImport|WOSConceptImport)
        tool=$1; shift
        java -cp "$(classpath 002_openaire)" "eu.bratavex.openaire.utils.$tool" "$@" ;;
    html|registry)
        background java -cp "$(classpath stubs/web-services)" eu.bratavex.stubs.web.WebServices 8380
        background java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
            -Dgreenmail.auth.disabled -Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=8085 \
            -jar "$(jar com.icegreen:greenmail-standalone:2.1.13 greenmail-standalone-2.1.13.jar)"
        if [ "$1" = html ]; then
            background java -cp "$(jar com.unboundid:unboundid-ldapsdk:7.0.4 unboundid-ldapsdk-7.0.4.jar)" \
                com.unboundid.ldap.listener.InMemoryDirectoryServerTool --port 1389 --baseDN dc=bratavex,dc=eu \
                --ldifFile 003_bratavex/src/main/resources/ldap-tree.ldif \
                --additionalBindDN cn=admin,dc=bratavex,dc=eu --additionalBindPassword secret
        fi
        java -jar 003_bratavex/target/user-management-1.0.0-SNAPSHOT.war --spring.profiles.active="$1" ;;
    *)
        echo "usage: $0 service | TOOL [ARGS...] | html | registry" >&2
        exit 1 ;;
esac
