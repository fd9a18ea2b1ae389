#!/usr/bin/env bash
# Builds every module and runs all tests, starting the local services they need when not running.
set -e
cd "$(dirname "$0")"
redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --port 6379 --dir /tmp --daemonize yes
for i in $(seq 1 50); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 0.2; done
mysqladmin ping >/dev/null 2>&1 || /etc/init.d/mariadb start
mysql -e "CREATE DATABASE IF NOT EXISTS lormefen;
  CREATE USER IF NOT EXISTS 'lormefen'@'127.0.0.1' IDENTIFIED BY 'lormefen';
  GRANT ALL ON lormefen.* TO 'lormefen'@'127.0.0.1';"
mvn -B test "$@"
