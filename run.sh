#!/usr/bin/env bash
# Starts a program with the stand-ins it needs, from the build that ./build.sh made.
#   ./run.sh service              the 002 Thrift service (port 7911), with the index API stand-in
#   ./run.sh TOOL [ARGS...]       a 002 command-line tool: ClaimMigration, ConceptImport,
#                                 ISIImport, RelationImport, WOSConceptImport
set -euo pipefail
cd "$(dirname "$0")"

cp002="002_openaire/target/classes:$(cat 002_openaire/target/classpath.txt)"
case "$1" in
    service)
        java -cp stubs/driver-services/target/classes eu.bratavex.stubs.IndexApi 8282 &
        trap 'kill $!' EXIT
        java -cp "$cp002" eu.bratavex.openaire.thrift.OpenAIREServer ;;
    ClaimMigration|ConceptImport|ISIImport|RelationImport|WOSConceptImport)
        tool=$1; shift
        java -cp "$cp002" "eu.bratavex.openaire.utils.$tool" "$@" ;;
    *)
        echo "usage: $0 service | ClaimMigration|ConceptImport|ISIImport|RelationImport|WOSConceptImport [args]" >&2
        exit 1 ;;
esac
