#!/usr/bin/env bash
# Installs (if missing) and starts MariaDB and ActiveMQ from Debian's packages, creates the database,
# its user and the tables from the settings, and the recording, temporary and zip folders.
# Safe to run twice.
set -eu
cd "$(dirname "$0")/.."
props=src/main/resources/application.properties
prop() { grep -E "^$1=" "$props" | head -n 1 | cut -d= -f2-; }
export DEBIAN_FRONTEND=noninteractive

if ! command -v mariadbd >/dev/null 2>&1 || [ ! -e /usr/share/activemq/bin/activemq.jar ]; then
	apt-get update
	apt-get install -y --no-install-recommends mariadb-server mariadb-client activemq
fi

# MariaDB
if ! mariadb-admin ping >/dev/null 2>&1; then
	/etc/init.d/mariadb start
fi
db=$(prop spring.datasource.url | sed -E 's#.*/([^/?]+).*#\1#')
user=$(prop spring.datasource.username)
password=$(prop spring.datasource.password)
mariadb -e "CREATE DATABASE IF NOT EXISTS \`$db\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'localhost';"
mariadb "$db" < src/main/resources/schema.sql

# ActiveMQ
if [ ! -e /etc/activemq/instances-enabled/main ]; then
	ln -s /etc/activemq/instances-available/main /etc/activemq/instances-enabled/main
fi
broker_up() { (exec 3<>/dev/tcp/127.0.0.1/61616) 2>/dev/null; }
if ! broker_up; then
	/etc/init.d/activemq start
	for _ in $(seq 1 60); do
		broker_up && break
		sleep 1
	done
fi

# Folders
mkdir -p "$(prop jingle-cti-recordNFSPath)" "$(prop jingle-cti-orkaudioPath)" "$(prop jingle-cti-zipPath)"
